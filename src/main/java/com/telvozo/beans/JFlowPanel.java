package com.telvozo.beans;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * A panel that lays its children out from left to right in rows, starting a new row when the width is used up, at
 * their preferred sizes; placed in a scroll pane it follows the width of the view and grows downwards.
 */
public class JFlowPanel extends JPanel implements Scrollable {

    private final int hgap;
    private final int vgap;

    public JFlowPanel() {
        this(5, 5);
    }

    public JFlowPanel(int hgap, int vgap) {
        super(null);
        this.hgap = hgap;
        this.vgap = vgap;
    }

    /** The width the rows may take: the visible width of the scroll pane, or the panel's own. */
    private int availableWidth() {
        if (getParent() instanceof JViewport) {
            return ((JViewport) getParent()).getExtentSize().width;
        } else if (getWidth() > 0) {
            return getWidth();
        } else if (getParent() != null) {
            return getParent().getWidth();
        }
        return 0;
    }

    /** Places the children (when place is true) and returns the size they need. */
    private Dimension flow(boolean place) {
        Insets insets = getInsets();
        int maxWidth = availableWidth() - insets.left - insets.right;
        int x = hgap;
        int y = vgap;
        int rowHeight = 0;
        int usedWidth = 0;
        for (Component c : getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            Dimension d = c.getPreferredSize();
            if (x > hgap && x + d.width + hgap > maxWidth) {
                x = hgap;
                y += rowHeight + vgap;
                rowHeight = 0;
            }
            if (place) {
                c.setBounds(insets.left + x, insets.top + y, d.width, d.height);
            }
            x += d.width + hgap;
            rowHeight = Math.max(rowHeight, d.height);
            usedWidth = Math.max(usedWidth, x);
        }
        return new Dimension(usedWidth + insets.left + insets.right, y + rowHeight + vgap + insets.top + insets.bottom);
    }

    @Override
    public void doLayout() {
        flow(true);
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return flow(false);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 20;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return Math.max(20, visibleRect.height - 20);
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
