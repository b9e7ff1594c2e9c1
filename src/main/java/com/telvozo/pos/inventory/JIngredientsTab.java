package com.telvozo.pos.inventory;

import com.telvozo.beans.JFlowPanel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * A scrollable set of buttons, one per entry (the plats of the menus), as the other lists of the catalogue screen;
 * the button last pressed, the first one at the start, is shown as the current one.
 */
public class JIngredientsTab extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Color BUTTON = new Color(129, 207, 224);
    private static final Color CURRENT = new Color(89, 171, 227);

    private final JFlowPanel flowpanel = new JFlowPanel();
    private final List<JButton> buttons = new ArrayList<>();

    public JIngredientsTab() {
        setLayout(new BorderLayout());
        flowpanel.setBackground(Color.white);
        flowpanel.setAlignmentY(Component.CENTER_ALIGNMENT);
        JScrollPane scroll = new JScrollPane(flowpanel);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        add(scroll, BorderLayout.CENTER);
    }

    /** Adds a button with this text; a press makes it the current one, then calls the listener. */
    public void addButton(String text, ActionListener al) {
        JButton btn = new JButton(text);
        btn.setToolTipText(text);
        btn.applyComponentOrientation(getComponentOrientation());
        btn.setPreferredSize(new Dimension(180, 60));
        btn.setFocusPainted(false);
        btn.setHorizontalAlignment(SwingConstants.CENTER);
        btn.setMargin(new Insets(2, 2, 2, 2));
        btn.setContentAreaFilled(true);
        btn.setBorderPainted(false);
        btn.setOpaque(true);
        btn.setForeground(Color.BLACK);
        btn.setBackground(buttons.isEmpty() ? CURRENT : BUTTON);
        btn.addActionListener(e -> select(btn));
        btn.addActionListener(al);
        buttons.add(btn);
        flowpanel.add(btn);
        flowpanel.revalidate();
        flowpanel.repaint();
    }

    private void select(JButton current) {
        for (JButton btn : buttons) {
            btn.setBackground(btn == current ? CURRENT : BUTTON);
        }
    }

    /** The buttons, in the order they were added. */
    public List<JButton> getButtons() {
        return new ArrayList<>(buttons);
    }
}
