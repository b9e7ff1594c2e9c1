/*
 * Collects one or more payments against a ticket total until nothing remains, then reports whether
 * the user confirmed. showDialog resets all state, rebuilds the whole UI through initComponents
 * and, for a modal dialog, blocks until it closes. Every input path (keypad, note buttons, exact
 * amount, voucher code) ends in addPayment, which records a PaymentInfo for the part still owed
 * and calls refresh. refresh recomputes the remaining balance and the change from the payment
 * list, redraws the rows and sets accepted, which both the OK button and showDialog read. Scanned
 * meal vouchers wait in scanned and are stored through DataLogicSales only when OK is pressed.
 */
package com.telvozo.pos.payment;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.CustomJButton;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketResto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/** Takes the payments of a ticket: cash, card, meal vouchers, credit note or cheque, until its total is covered. */
public class JPaymentDialog extends JDialog {

    private static final Color SELECTED = new Color(0, 177, 106);
    private static final Color UNSELECTED = new Color(218, 223, 225);

    private final Component owner;
    private DataLogicSales dlSales;
    private String transactionID;
    /**
     * Ticket total rounded to cents; remaining is derived from it in refresh, and each new payment
     * part is capped at remaining.
     */
    private double total;
    private double remaining;
    /**
     * Action command of the selected type: cash, cb, ticketresto, free or cheque; addPayment
     * treats any value it does not match as cash.
     */
    private String typePayment;
    /**
     * Set by refresh to true once remaining is at most zero, and cleared on cancel or window
     * close; it enables OK and is what showDialog returns.
     */
    private boolean accepted;
    /**
     * A new list is created on each showDialog; getSelectedPayments returns this list itself.
     */
    private List<PaymentInfo> payments;
    /** The vouchers scanned, by their payment: recorded as used when the payment is confirmed. */
    private final Map<PaymentInfo, TicketResto> scanned = new HashMap<>();

    /**
     * Payment type buttons, matched to a type by their action command to highlight the selection.
     */
    private final List<JButton> btnsType = new ArrayList<>();
    private JLabel labelTotal;
    private JLabel labelRemaining;
    private JTextField textAmount;
    private JTextField textTR;
    private JPanel panelTR;
    private JPanel panelPayments;
    private JButton btnOK;

    /**
     * No UI is built here; showDialog builds it on every call.
     */
    public JPaymentDialog(Frame parent, Component owner, boolean modal, ComponentOrientation orientation) {
        super(parent, modal);
        this.owner = owner;
        applyComponentOrientation(orientation);
        try {
            // An IOException while reading the icon is only logged, and the dialog still opens.
            setIconImage(ImageIO.read(JPaymentDialog.class.getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        } catch (IOException ex) {
            Logger.getLogger(JPaymentDialog.class.getName()).log(Level.WARNING, null, ex);
        }
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                accepted = false; // closed without confirming
            }
        });
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    /** Shows the dialog for the ticket's total; true when the payments cover it and the user has confirmed. */
    public boolean showDialog(TicketInfo ticket, DataLogicSales dlSales) {
        this.dlSales = dlSales;
        // Rounding the total to cents first lets it compare with the cent-rounded parts in
        // refresh; e.g. 9.999 becomes 10.0.
        total = round(ticket.getTotal());
        remaining = total;
        payments = new ArrayList<>();
        // Cleared together with payments, so nothing scanned during an earlier showing of the same
        // dialog carries over.
        scanned.clear();
        accepted = false;
        // initComponents must come before selectType and refresh, which use the labels, panelTR,
        // textTR and btnOK it creates.
        initComponents();
        setTitle("Encaisser la commande" + (ticket.getNumero_order() > 0 ? " N° " + ticket.getNumero_order() : ""));
        labelTotal.setText("TOTAL " + Formats.CURRENCY.formatValue(total));
        selectType("cash");
        refresh();
        pack();
        setLocationRelativeTo(owner);
        // For a modal dialog setVisible blocks until dispose, so accepted is read after the user
        // has finished.
        setVisible(true);
        return accepted;
    }

    public List<PaymentInfo> getSelectedPayments() {
        return payments;
    }

    private void initComponents() {
        // The content pane is emptied because the same dialog can be shown again and each call
        // adds a fresh set of components.
        getContentPane().removeAll();
        setLayout(new BorderLayout(10, 10));
        setPreferredSize(new Dimension(800, 600));

        labelTotal = new JLabel();
        labelTotal.setFont(new Font("Tahoma", Font.BOLD, 20));
        labelRemaining = new JLabel();
        labelRemaining.setFont(new Font("Tahoma", Font.BOLD, 16));
        labelRemaining.setHorizontalAlignment(SwingConstants.RIGHT);
        JPanel header = new JPanel(new GridLayout(1, 2));
        header.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        header.add(labelTotal);
        header.add(labelRemaining);
        add(header, BorderLayout.NORTH);

        JPanel types = new JPanel(new GridLayout(0, 1, 0, 5));
        types.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        btnsType.clear();
        addType(types, "Espèces", "cash");
        addType(types, "Carte Bancaire", "cb");
        addType(types, "Ticket Resto", "ticketresto");
        addType(types, "Avoir", "free");
        addType(types, "Chèque", "cheque");
        JPanel typesTop = new JPanel(new BorderLayout());
        typesTop.add(types, BorderLayout.NORTH);
        typesTop.setPreferredSize(new Dimension(170, 300));
        add(typesTop, BorderLayout.WEST);

        JPanel pad = new JPanel(new BorderLayout(5, 5));
        textAmount = new JTextField();
        textAmount.setFont(new Font("Tahoma", Font.BOLD, 20));
        textAmount.setHorizontalAlignment(SwingConstants.RIGHT);
        textAmount.setPreferredSize(new Dimension(250, 45));
        textAmount.addActionListener(e -> addTyped());
        pad.add(textAmount, BorderLayout.NORTH);

        JPanel keys = new JPanel(new GridLayout(4, 3, 3, 3));
        // The keys edit the typed amount: the arrow removes the last character, and a comma is
        // added only if none is there yet, so at most one decimal separator is typed.
        for (String key : new String[] {"7", "8", "9", "4", "5", "6", "1", "2", "3", ",", "0", "←"}) {
            CustomJButton btn = new CustomJButton(key, null, 70, 45, UNSELECTED, Color.BLACK);
            btn.create();
            btn.setBorderPainted(true);
            btn.addActionListener(e -> {
                String text = textAmount.getText();
                if ("←".equals(key)) {
                    if (!text.isEmpty()) {
                        textAmount.setText(text.substring(0, text.length() - 1));
                    }
                } else if (!",".equals(key) || !text.contains(",")) {
                    textAmount.setText(text + key);
                }
            });
            keys.add(btn);
        }
        pad.add(keys, BorderLayout.CENTER);

        JPanel quick = new JPanel(new GridLayout(0, 2, 3, 3));
        // Each note button pays its face value with the selected type; addPayment caps the part
        // counted at what remains and keeps the face value as the amount paid.
        for (int note : new int[] {5, 10, 20, 50, 100, 200}) {
            CustomJButton btn = new CustomJButton(Formats.CURRENCY.formatValue((double) note), null, 100, 40, new Color(245, 215, 110),
                    Color.BLACK);
            btn.create();
            btn.addActionListener(e -> addPayment(note));
            quick.add(btn);
        }
        CustomJButton btnExact = new CustomJButton("Montant exact", null, 100, 40, new Color(0, 204, 153), Color.BLACK);
        btnExact.create();
        // remaining is read at the moment of the press, so the payment matches the current
        // balance.
        btnExact.addActionListener(e -> addPayment(remaining));
        quick.add(btnExact);
        CustomJButton btnAdd = new CustomJButton("Ajouter", null, 100, 40, new Color(0, 204, 153), Color.BLACK);
        btnAdd.create();
        btnAdd.addActionListener(e -> addTyped());
        quick.add(btnAdd);
        pad.add(quick, BorderLayout.SOUTH);

        textTR = new JTextField(24);
        textTR.addActionListener(e -> addTicketResto());
        textTR.setPreferredSize(new Dimension(250, 40));
        panelTR = new JPanel(new BorderLayout(5, 0));
        panelTR.add(new JLabel("Code Ticket Resto"), BorderLayout.WEST);
        panelTR.add(textTR, BorderLayout.CENTER);

        JPanel center = new JPanel(new BorderLayout(5, 5));
        center.add(panelTR, BorderLayout.NORTH);
        center.add(pad, BorderLayout.CENTER);
        add(center, BorderLayout.CENTER);

        panelPayments = new JPanel(new GridLayout(0, 1, 0, 3));
        JPanel paymentsTop = new JPanel(new BorderLayout());
        paymentsTop.add(panelPayments, BorderLayout.NORTH);
        JScrollPane scrollPayments = new JScrollPane(paymentsTop);
        scrollPayments.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPayments.setBorder(BorderFactory.createTitledBorder("Paiements"));
        scrollPayments.setPreferredSize(new Dimension(240, 300));
        JPanel east = new JPanel(new BorderLayout());
        east.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        east.add(scrollPayments, BorderLayout.CENTER);
        add(east, BorderLayout.EAST);

        btnOK = new JButton();
        btnOK.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnOK.setBackground(SELECTED);
        btnOK.setForeground(Color.WHITE);
        btnOK.setFocusPainted(false);
        btnOK.setPreferredSize(new Dimension(260, 45));
        // OK does nothing unless accepted. It stores each scanned voucher still paired with a
        // listed payment; a storage failure keeps the dialog open with a message, and otherwise
        // the dialog closes with accepted still true.
        btnOK.addActionListener(e -> {
            if (accepted) {
                try {
                    for (PaymentInfo payment : payments) {
                        if (scanned.containsKey(payment)) {
                            dlSales.addTicketResto(scanned.remove(payment));
                        }
                    }
                } catch (BasicException ex) {
                    labelRemaining.setText("Ticket restaurant non enregistré.");
                    return;
                }
                dispose();
            }
        });
        JButton btnCancel = new JButton("Annuler");
        btnCancel.setBackground(new Color(240, 52, 52));
        btnCancel.setForeground(Color.WHITE);
        btnCancel.setFocusPainted(false);
        btnCancel.setPreferredSize(new Dimension(140, 45));
        // accepted is cleared before dispose so that showDialog returns false.
        btnCancel.addActionListener(e -> {
            accepted = false;
            dispose();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));
        buttons.add(btnCancel);
        buttons.add(btnOK);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * The action command carries the type key, which selectType matches against to highlight the
     * pressed button.
     */
    private void addType(JPanel panel, String label, String type) {
        CustomJButton btn = new CustomJButton(label, null, 160, 50, UNSELECTED, Color.BLACK);
        btn.create();
        btn.setActionCommand(type);
        btn.addActionListener(e -> selectType(type));
        btnsType.add(btn);
        panel.add(btn);
    }

    /**
     * Highlights only the button whose action command equals the type, shows the voucher code row
     * only for ticketresto, and moves focus to the field that type uses.
     */
    private void selectType(String type) {
        typePayment = type;
        for (JButton btn : btnsType) {
            boolean selected = type.equals(btn.getActionCommand());
            btn.setBackground(selected ? SELECTED : UNSELECTED);
            btn.setForeground(selected ? Color.WHITE : Color.BLACK);
        }
        panelTR.setVisible("ticketresto".equals(type));
        if ("ticketresto".equals(type)) {
            textTR.requestFocusInWindow();
        } else {
            textAmount.requestFocusInWindow();
        }
    }

    /**
     * Accepts a comma or a dot as decimal separator, e.g. "12,5" becomes 12.5; blank input is
     * ignored and unparsable input only shows a message.
     */
    private void addTyped() {
        String text = textAmount.getText().trim().replace(',', '.');
        if (!text.isEmpty()) {
            try {
                addPayment(Double.parseDouble(text));
            } catch (NumberFormatException ex) {
                labelRemaining.setText("Montant non valide");
            }
        }
    }

    /**
     * Rejects a code whose validity year is before the current year, or one already stored or
     * already scanned in this dialog; otherwise its amount is added as a payment.
     */
    private void addTicketResto() {
        String code = textTR.getText().trim();
        try {
            // A BasicException from parsing or from the stored-voucher lookup is shown as not
            // recognised.
            TicketResto tr = TicketResto.parse(code);
            if (Calendar.getInstance().get(Calendar.YEAR) > tr.getValidityYear()) {
                labelRemaining.setText("Ce ticket restaurant a expiré.");
            } else if (dlSales.getTicketResto(code) != null || scanned.values().stream().anyMatch(v -> v.getCode().equals(code))) {
                labelRemaining.setText("Ticket restaurant déjà utilisé.");
            } else {
                textTR.setText("");
                // Comparing list sizes tells whether addPayment added a row (it adds none when
                // nothing remains); payments.get(before) is then that new row, and the voucher is
                // paired with it.
                int before = payments.size();
                addPayment(tr.getAmount());
                if (payments.size() > before) {
                    scanned.put(payments.get(before), tr);
                }
            }
        } catch (BasicException ex) {
            labelRemaining.setText("Ticket Restaurant non reconnu.");
        }
    }

    /**
     * Rounds to cents and ignores the amount when nothing remains or it is not positive. Otherwise
     * it records part = min(paid, remaining) and keeps paid as given; e.g. 20.00 against 13.40
     * remaining records part 13.40 with paid 20.00.
     */
    private void addPayment(double paid) {
        paid = round(paid);
        if (remaining <= 0.0 || paid <= 0.0) {
            textAmount.setText("");
            return;
        }
        double part = Math.min(paid, remaining);
        PaymentInfo payment;
        // Card and cheque share one class, told apart by the label passed in; cash and any
        // unmatched type fall to the default.
        switch (typePayment) {
            case "cb":
                payment = new PaymentInfoTicket_1(part, "CB", paid);
                break;
            case "ticketresto":
                payment = new PaymentInfoTicket(part, paid);
                break;
            case "free":
                payment = new PaymentInfoFree(part, paid);
                break;
            case "cheque":
                payment = new PaymentInfoTicket_1(part, "cheque", paid);
                break;
            default:
                payment = new PaymentInfoCash_original(part, paid);
                break;
        }
        payments.add(payment);
        textAmount.setText("");
        refresh();
    }

    private void refresh() {
        double covered = 0.0;
        double change = 0.0;
        double vouchers = 0.0;
        // Totals are rebuilt from the whole list, so deleting a row gives its part back to
        // remaining without any separate bookkeeping.
        for (PaymentInfo payment : payments) {
            covered += payment.getTotal();
            change += payment.getChange();
            // Voucher face values are summed by matching the payment name "Ticket Resto" and feed
            // the choice of OK label below.
            if ("Ticket Resto".equals(payment.getName())) {
                vouchers += payment.getPaid();
            }
        }
        remaining = round(total - covered);
        change = round(change);

        panelPayments.removeAll();
        for (PaymentInfo payment : payments) {
            JPanel row = new JPanel(new BorderLayout(5, 0));
            JLabel name = new JLabel(payment.getName() + "  " + payment.printPaid());
            name.setFont(new Font("Tahoma", Font.PLAIN, 14));
            JButton btnDelete = new JButton("X");
            btnDelete.setFocusPainted(false);
            btnDelete.setBackground(UNSELECTED);
            // Deleting also drops the voucher paired with this payment, so it is not stored on OK
            // and its code passes the already-scanned check again.
            btnDelete.addActionListener(e -> {
                payments.remove(payment);
                scanned.remove(payment);
                refresh();
            });
            row.add(name, BorderLayout.CENTER);
            row.add(btnDelete, BorderLayout.EAST);
            panelPayments.add(row);
        }
        panelPayments.revalidate();
        panelPayments.repaint();

        // OK is enabled only while remaining is at most zero, and showDialog returns this same
        // flag.
        accepted = remaining <= 0.0;
        btnOK.setEnabled(accepted);
        if (!accepted) {
            labelRemaining.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
            btnOK.setText("Valider");
        } else if (change > 0.0) {
            labelRemaining.setText("");
            btnOK.setText((vouchers >= total ? "Imprimer Avoir : " : "A rendre : ") + Formats.CURRENCY.formatValue(change));
        } else {
            labelRemaining.setText("");
            btnOK.setText("Terminer");
        }
    }

    /**
     * Rounds to the nearest cent through Math.round; e.g. 3.456 gives about 345.6, rounded to 346,
     * then 3.46.
     */
    private static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}
