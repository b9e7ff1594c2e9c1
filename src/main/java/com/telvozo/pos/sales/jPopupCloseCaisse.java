/*
 * A modal keypad dialog that asks how much cash is left in the drawer at closing and returns that
 * amount as a double. showMessage finds the owning window and sets the icon. init lays out the
 * field, the keypad and Valider, then blocks in setVisible. The close box is disabled, so the
 * dialog ends only when valider accepts a value and disposes it. The keys edit the text field,
 * which can also be typed into directly, and both Enter in the field and Valider run valider.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/** Asks the cash left in the drawer when the till is closed (the closing float). */
public class jPopupCloseCaisse extends JDialog {

    private final JTextField jFond = new JTextField();
    /**
     * Stays 0 until valider parses a value; a value that is rejected can still be left here, but
     * the dialog does not close on it.
     */
    private double fondClose;

    private jPopupCloseCaisse(Frame parent) {
        super(parent, true);
    }

    private jPopupCloseCaisse(Dialog parent) {
        super(parent, true);
    }

    private static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    /** The closing float the user typed (0 when left empty). */
    public static double showMessage(Component parent) throws BasicException, IOException {
        Window window = getWindow(parent);
        jPopupCloseCaisse popup = window instanceof Frame ? new jPopupCloseCaisse((Frame) window)
                : new jPopupCloseCaisse((Dialog) window);
        popup.setIconImage(ImageIO.read(jPopupCloseCaisse.class.getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        popup.init();
        return popup.fondClose;
    }

    private void init() {
        setTitle("Fermeture de la caisse");
        // Without this, closing the window would make showMessage return 0 with no validation at
        // all.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        JLabel jTitle = new JLabel("Fond de caisse à la fermeture", SwingConstants.CENTER);
        jTitle.setFont(new Font("Tahoma", Font.BOLD, 14));
        jFond.setFont(new Font("Tahoma", Font.BOLD, 22));
        jFond.setHorizontalAlignment(SwingConstants.RIGHT);
        jFond.setPreferredSize(new Dimension(260, 45));
        jFond.addActionListener(e -> valider());

        JPanel jHeader = new JPanel(new BorderLayout(5, 5));
        jHeader.add(jTitle, BorderLayout.PAGE_START);
        jHeader.add(jFond, BorderLayout.CENTER);

        // Four rows of three keys, with 7 8 9 on top; "." and "←" share the bottom row with 0.
        JPanel jKeys = new JPanel(new GridLayout(4, 3, 5, 5));
        for (String key : new String[] {"7", "8", "9", "4", "5", "6", "1", "2", "3", ".", "0", "←"}) {
            JButton jKey = new JButton(key);
            jKey.setFont(new Font("Tahoma", Font.BOLD, 18));
            jKey.setFocusPainted(false);
            jKey.addActionListener(e -> typeKey(key));
            jKeys.add(jKey);
        }

        JButton jValider = new JButton("Valider");
        jValider.setFont(new Font("Tahoma", Font.BOLD, 16));
        jValider.setPreferredSize(new Dimension(260, 50));
        jValider.addActionListener(e -> valider());

        JPanel jContent = new JPanel(new BorderLayout(10, 10));
        jContent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jContent.add(jHeader, BorderLayout.PAGE_START);
        jContent.add(jKeys, BorderLayout.CENTER);
        jContent.add(jValider, BorderLayout.PAGE_END);
        getContentPane().add(jContent);

        setPreferredSize(new Dimension(320, 420));
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void typeKey(String key) {
        String text = jFond.getText();
        if ("←".equals(key)) {
            // Backspace on an empty field does nothing.
            if (!text.isEmpty()) {
                jFond.setText(text.substring(0, text.length() - 1));
            }
        } else if (!".".equals(key) || !text.contains(".")) {
            jFond.setText(text + key);
        }
    }

    private void valider() {
        // A comma typed directly is taken as the decimal point: "12,50" becomes "12.50" and gives
        // 12.5. A field that is empty or holds only blanks gives 0.
        String text = jFond.getText().trim().replace(',', '.');
        try {
            fondClose = text.isEmpty() ? 0.0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Montant invalide.", 1500, NPosition.CENTER);
            return;
        }
        // A negative amount can only come from a minus sign typed into the field; it is refused,
        // and the dialog stays open.
        if (fondClose < 0) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Montant invalide.", 1500, NPosition.CENTER);
            return;
        }
        dispose();
    }
}
