/*
 * A modal dialog that shows the given users as buttons, two per row, and returns the one that is
 * clicked. showMessage finds the Frame or Dialog that owns the parent component, builds the dialog
 * on it, and sets its size and icon. init then lays out the buttons and blocks in setVisible until
 * the dialog is disposed or hidden. It returns the user that was clicked, or null after Annuler or
 * after the window is closed.
 */
package com.telvozo.pos.sales;

import com.telvozo.data.gui.CustomJButton;
import com.telvozo.pos.admin.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/** Chooses the user an order is transferred to. */
public class JOrderTransfert extends JDialog {

    /**
     * Set by a user button just before it disposes the dialog; init reads it once setVisible
     * returns.
     */
    private User selectedUser;

    private JOrderTransfert(Frame parent, boolean modal) {
        super(parent, modal);
    }

    private JOrderTransfert(Dialog parent, boolean modal) {
        super(parent, modal);
    }

    private User init(List<User> users) {
        setTitle("Transférer la commande");
        setLayout(new BorderLayout());

        // With an empty list, the dialog shows only this title and Annuler, so the result can only
        // be null.
        JLabel title = new JLabel(users.isEmpty() ? "Aucun autre serveur" : "Transférer la commande à");
        title.setFont(new Font("Tahoma", Font.BOLD, 14));
        title.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(title, BorderLayout.NORTH);

        // With 0 rows and 2 columns, the grid adds rows as needed: 5 users give 3 rows, and the
        // last row holds one button.
        JPanel panelUsers = new JPanel(new GridLayout(0, 2, 5, 5));
        panelUsers.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        for (User user : users) {
            CustomJButton btnUser = new CustomJButton(user.toString(), null, 180, 50, new Color(248, 148, 6), Color.WHITE);
            btnUser.create();
            btnUser.addActionListener(e -> {
                selectedUser = user;
                dispose();
            });
            panelUsers.add(btnUser);
        }
        JPanel panelTop = new JPanel(new BorderLayout());
        // Placing the grid at NORTH keeps it at its preferred height, so a few buttons stay at the
        // top instead of being stretched over the whole scroll area.
        panelTop.add(panelUsers, BorderLayout.NORTH);
        JScrollPane scrollUsers = new JScrollPane(panelTop);
        scrollUsers.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollUsers.setBorder(null);
        scrollUsers.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));
        scrollUsers.getVerticalScrollBar().setUnitIncrement(55);
        add(scrollUsers, BorderLayout.CENTER);

        JButton btnCancel = new JButton("Annuler");
        btnCancel.setBackground(new Color(218, 223, 225));
        btnCancel.setFocusPainted(false);
        btnCancel.setPreferredSize(new Dimension(120, 40));
        btnCancel.addActionListener(e -> dispose());
        JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panelButtons.add(btnCancel);
        add(panelButtons, BorderLayout.SOUTH);

        // Reset before the dialog is shown. Because the dialog is modal, setVisible blocks until a
        // button disposes it or the close box hides it, and in the second case this null is
        // returned.
        selectedUser = null;
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
        return selectedUser;
    }

    private static Window getWindow(Component parent) {
        if (parent == null) {
            // With no parent, a new JFrame that is never shown becomes the owner.
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            // Walks up the component tree until it reaches a Frame or a Dialog.
            return getWindow(parent.getParent());
        }
    }

    /** The user chosen among these, or null when the user cancels. */
    public static User showMessage(Component parent, List<User> users) throws IOException {
        Window window = getWindow(parent);

        JOrderTransfert myMsg;
        if (window instanceof Frame) {
            myMsg = new JOrderTransfert((Frame) window, true);
        } else {
            myMsg = new JOrderTransfert((Dialog) window, true);
        }
        myMsg.setPreferredSize(new Dimension(450, 350));
        // If the icon is not on the classpath, the stream is null and ImageIO.read throws before
        // the dialog is shown.
        myMsg.setIconImage(ImageIO.read(JOrderTransfert.class.getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        return myMsg.init(users);
    }
}
