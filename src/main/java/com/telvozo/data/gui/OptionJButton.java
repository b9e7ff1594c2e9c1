/*
 * Shows an option on two lines: its name, then its price in the currency format.
 */
package com.telvozo.data.gui;

import com.telvozo.format.Formats;

import java.awt.Color;

import javax.swing.Icon;

/** The button of an option: its name and its price. */
public class OptionJButton extends CustomJButton {

    private final String optionName;
    private final double price;

    public OptionJButton(String name, Icon image, int width, int height, Color background, Color foreground, double price) {
        super(name, image, width, height, background, foreground);
        this.optionName = name;
        this.price = price;
    }

    @Override
    public void create() {
        super.create();
        // This runs after super.create(), so it replaces the plain label set there with the HTML
        // text on two lines.
        setText("<html>" + optionName + "<br>" + Formats.CURRENCY.formatValue(price) + "</html>");
    }
}
