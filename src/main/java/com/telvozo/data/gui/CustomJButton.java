/*
 * Stores a label, an icon, a size and two colours. Nothing is applied until create() is called,
 * and subclasses override create() to change what the button shows.
 */
package com.telvozo.data.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

/** A flat touch button of a given size and colours; create() applies them. */
public class CustomJButton extends JButton {

    private final String label;
    private final Icon image;
    private final int width;
    private final int height;
    private final Color background;
    private final Color foreground;

    public CustomJButton(String label, Icon image, int width, int height, Color background, Color foreground) {
        this.label = label;
        this.image = image;
        this.width = width;
        this.height = height;
        this.background = background;
        this.foreground = foreground;
    }

    public void create() {
        setText(label);
        // With no icon, the button shows only its text.
        if (image != null) {
            setIcon(image);
        }
        setPreferredSize(new Dimension(width, height));
        setBackground(background);
        setForeground(foreground);
        // Clicking does not draw a focus ring and does not move keyboard focus to the button.
        setFocusPainted(false);
        setRequestFocusEnabled(false);
        setBorderPainted(false);
        // The border is hidden, and the area is filled and opaque, so the background colour shows
        // flat.
        setContentAreaFilled(true);
        setOpaque(true);
    }
}
