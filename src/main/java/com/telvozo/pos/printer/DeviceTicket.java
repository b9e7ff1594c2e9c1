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
 * characters: the two lines are shown in a small window at the bottom right of the screen.
 */
public class DeviceTicket {

    static final int DISPLAY_WIDTH = 20;
    private static final int MARGIN = 20;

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
            window.setLocation(screen.x + screen.width - window.getWidth() - MARGIN,
                    screen.y + screen.height - window.getHeight() - MARGIN);
        }
        topLine.setText(line1);
        bottomLine.setText(line2);
        window.setVisible(true);
    }

    private static JLabel displayLine() {
        JLabel line = new JLabel(" ".repeat(DISPLAY_WIDTH));
        line.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        line.setForeground(new Color(80, 255, 120));
        line.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
        return line;
    }
}
