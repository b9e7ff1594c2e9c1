/*
 * Builds a borderless window holding a coloured label, places it on the screen and closes it after
 * a delay. The constructor only queues show on the Swing event thread, so it returns at once, and
 * the object keeps no state.
 */
package com.telvozo.pos.notify;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.GraphicsEnvironment;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** A message shown on top of the screen for a while, then closed; callable from the Swing or the JavaFX thread. */
public class NotifyWindow {

    private static final int MARGIN = 20;

    public NotifyWindow(JFrame owner, NotifyType type, String message, int millis, NPosition position) {
        SwingUtilities.invokeLater(() -> show(owner, type, message, millis, position));
    }

    private static void show(JFrame owner, NotifyType type, String message, int millis, NPosition position) {
        JWindow window = new JWindow(owner);
        JLabel label = new JLabel(message, SwingConstants.CENTER);
        label.setOpaque(true);
        label.setBackground(type.color);
        label.setForeground(java.awt.Color.WHITE);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 18f));
        label.setBorder(BorderFactory.createEmptyBorder(MARGIN, 2 * MARGIN, MARGIN, 2 * MARGIN));
        window.add(label);
        window.pack();
        // These are the screen bounds less taskbars; with a width of 1920 and a window 300 wide,
        // TOP_RIGHT gives x = 1920 - 300 - 20 = 1600.
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Dimension size = window.getSize();
        switch (position) {
            case TOP_RIGHT:
                window.setLocation(screen.x + screen.width - size.width - MARGIN, screen.y + MARGIN);
                break;
            case BOTTOM_RIGHT:
                window.setLocation(screen.x + screen.width - size.width - MARGIN, screen.y + screen.height - size.height - MARGIN);
                break;
            // Any other position centres the window on the screen.
            default:
                window.setLocation(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2);
        }
        window.setAlwaysOnTop(true);
        window.setVisible(true);
        // A single-shot timer on the Swing thread disposes both this window and the owner frame
        // after millis milliseconds.
        Timer timer = new Timer(millis, e -> {
            window.dispose();
            owner.dispose();
        });
        timer.setRepeats(false);
        timer.start();
    }
}
