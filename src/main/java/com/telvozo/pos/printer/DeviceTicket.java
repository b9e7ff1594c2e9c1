package com.telvozo.pos.printer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The till's devices as {@code AppView.getDeviceTicket()} gives them: here only the customer display, present when
 * the property {@code machine.display} is "screen" or "window". Stand-in for a pole display of two lines of 20
 * characters: the two lines are shown in a small window at the top right of the screen, over the free right-hand part
 * of the user view's bar and left of the log-in screens' "Quitter", so that it covers no control.
 */
public class DeviceTicket {

    static final int DISPLAY_WIDTH = 20;
    /** Room left free at the right of the screen's top: the log-in screens' "Quitter". */
    private static final int MARGIN_RIGHT = 140;

    private final boolean hasDisplay;
    private JWindow window;
    private JLabel topLine;
    private JLabel bottomLine;

    public DeviceTicket(String displayType) {
        hasDisplay = "screen".equals(displayType) || "window".equals(displayType);
    }

    void writeDisplay(String line1, String line2) {
        if (hasDisplay) {
            SwingUtilities.invokeLater(() -> show(line1, line2));
        }
    }

    private void show(String line1, String line2) {
        if (window == null) {
            window = new JWindow();
            window.setFocusableWindowState(false);
            window.setAlwaysOnTop(true);
            window.getContentPane().setLayout(new GridLayout(2, 1));
            window.getContentPane().setBackground(Color.BLACK);
            topLine = displayLine();
            bottomLine = displayLine();
            window.getContentPane().add(topLine);
            window.getContentPane().add(bottomLine);
            window.pack();
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            window.setLocation(screen.x + screen.width - window.getWidth() - MARGIN_RIGHT, screen.y + 2);
        }
        topLine.setText(line1);
        bottomLine.setText(line2);
        window.setVisible(true);
    }

    private static JLabel displayLine() {
        JLabel line = new JLabel(" ".repeat(DISPLAY_WIDTH));
        line.setFont(new Font(Font.MONOSPACED, Font.BOLD, 12));
        line.setForeground(new Color(80, 255, 120));
        line.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        return line;
    }
}
