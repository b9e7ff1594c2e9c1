/*
 * Builds and shows a modal dialog with the detail of one order from the history. showMessage finds
 * an owning Frame or Dialog through getWindow, creates the dialog on it and hands the order to
 * init. init fills a header grid of label and value pairs, a table of the order's lines and a
 * footer of discount, total, payments and cancel reason, then shows the dialog. Because the dialog
 * is modal, setVisible inside init blocks the caller until Fermer disposes it. designation and
 * state turn a line and the order's status into the text that is displayed.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.ProDefaultTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The detail of an order of the history: its lines with their options, its total and its payments. */
public class JDetail extends JDialog {

    /**
     * Day-month-year then 24-hour time, as used in the header's Date row.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    /**
     * Modal on a Frame owner; showMessage picks this constructor or the Dialog one by the type
     * getWindow returns.
     */
    private JDetail(Frame parent) {
        super(parent, true);
    }

    private JDetail(Dialog parent) {
        super(parent, true);
    }

    /**
     * Walks up the component tree until it meets a Frame or Dialog, so the dialog gets a real
     * owner even when called from a nested panel. Reaching the top with no such window yields a
     * fresh, unshown JFrame as owner. Whatever it returns is a Frame or a Dialog, which keeps the
     * cast in showMessage valid.
     */
    private static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    /** Shows the order, whose lines and payments are loaded. */
    public static void showMessage(Component parent, AppView app, TicketInfo order) throws BasicException, IOException {
        // With no order, nothing is shown and no window is created.
        if (order == null) {
            return;
        }
        Window window = getWindow(parent);
        JDetail detail = window instanceof Frame ? new JDetail((Frame) window) : new JDetail((Dialog) window);
        // The icon is read from the classpath before the dialog is filled; a read failure surfaces
        // as the IOException of showMessage.
        detail.setIconImage(ImageIO.read(JDetail.class.getClassLoader().getResource("com/telvozo/images/favicon.png")));
        detail.init(order);
    }

    private void init(TicketInfo order) {
        setTitle("Commande N° " + order.getNumero_order());

        JPanel jHeader = new JPanel(new GridLayout(0, 2, 10, 2));
        jHeader.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // A missing date leaves the value blank rather than failing in the formatter.
        header(jHeader, "Date", order.getDate() == null ? "" : dateFormatter.format(order.getDate()));
        header(jHeader, "Type", order.getType());
        // The Table row exists only for orders bound to a table, so the header has four or five
        // rows.
        if (order.getTable() != null) {
            header(jHeader, "Table", String.valueOf(order.getTable().getNumber()));
        }
        header(jHeader, "Etat", state(order));
        header(jHeader, "Serveur", order.getUser() == null ? "" : order.getUser().getName());

        DefaultTableModel modelLines = new ProDefaultTableModel();
        modelLines.setColumnIdentifiers(new String[] {"Qté", "Désignation", "Prix", "Total"});
        if (order.getLines() != null) {
            for (TicketLineInfo line : order.getLines()) {
                // Lines whose isNext is true are left out of the table. Every other line gives one
                // row of quantity, designation, unit price and line total, each as the line prints
                // them.
                if (!line.isNext()) {
                    modelLines.addRow(new Object[] {line.printMultiply(), designation(line), line.printPrice(), line.printValue()});
                }
            }
        }
        JTable jLines = new JTable(modelLines);
        jLines.setRowHeight(30);
        // The preferred widths add up to 670 and give most of the 700-pixel dialog to the
        // designation, which grows with menu products and options.
        jLines.getColumnModel().getColumn(0).setPreferredWidth(50);
        jLines.getColumnModel().getColumn(1).setPreferredWidth(420);
        jLines.getColumnModel().getColumn(2).setPreferredWidth(100);
        jLines.getColumnModel().getColumn(3).setPreferredWidth(100);

        JPanel jFooter = new JPanel(new GridLayout(0, 2, 10, 2));
        jFooter.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // A zero discount hides the row. A percentage discount prints as a number followed by "
        // %", and any other type prints as a currency amount.
        if (order.getDiscount() != 0) {
            header(jFooter, "Remise", "pourcentage".equals(order.getTypeDiscount())
                    ? Formats.DOUBLE.formatValue(order.getDiscount()) + " %" : Formats.CURRENCY.formatValue(order.getDiscount()));
        }
        header(jFooter, "Total", order.printTotalOrder());
        // Each payment shows getTotal, the part of the order it settles, not what was tendered, so
        // change does not appear here.
        for (PaymentInfo payment : order.getPayments()) {
            header(jFooter, "Paiement " + payment.getName(), Formats.CURRENCY.formatValue(payment.getTotal()));
        }
        // The cancel reason row appears only when a non-empty reason is stored.
        if (order.getReason_cancel() != null && !order.getReason_cancel().isEmpty()) {
            header(jFooter, "Raison d'annulation", order.getReason_cancel());
        }

        JButton jClose = new JButton("Fermer");
        jClose.setPreferredSize(new Dimension(150, 40));
        // Disposing the dialog releases the modal setVisible call at the end of init.
        jClose.addActionListener(e -> dispose());
        JPanel jButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jButtons.add(jClose);

        JPanel jBottom = new JPanel(new BorderLayout());
        jBottom.add(jFooter, BorderLayout.CENTER);
        jBottom.add(jButtons, BorderLayout.PAGE_END);

        getContentPane().add(jHeader, BorderLayout.PAGE_START);
        getContentPane().add(new JScrollPane(jLines), BorderLayout.CENTER);
        getContentPane().add(jBottom, BorderLayout.PAGE_END);
        setPreferredSize(new Dimension(700, 600));
        pack();
        // Passing null centres the dialog on the screen rather than on its owner.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private static void header(JPanel panel, String label, String value) {
        JLabel jLabel = new JLabel(label);
        jLabel.setFont(jLabel.getFont().deriveFont(Font.BOLD));
        panel.add(jLabel);
        panel.add(new JLabel(value));
    }

    /**
     * Maps the three known status codes to French labels. A null status is switched as an empty
     * string, falls to default and comes back as null; any other code is shown as stored.
     */
    private static String state(TicketInfo order) {
        switch (order.getStatus() == null ? "" : order.getStatus()) {
            case "paid":
                return "Terminée";
            case "cancel":
                return "Annulée";
            case "pending":
                return "En cours";
            default:
                return order.getStatus();
        }
    }

    /** The product's name, the products of a menu, the options added and the ingredients taken out. */
    private static String designation(TicketLineInfo line) {
        // Pieces are appended in a fixed order: name, size in parentheses, menu products after
        // commas, options, removed ingredients, then note. For example, a Burger of size XL with
        // menu products Frites and Coca, option Cheese taken twice, Oignon removed and note bien
        // cuit gives "Burger (XL), Frites, Coca +2 Cheese sans Oignon (bien cuit)".
        StringBuilder text = new StringBuilder(line.getProductName() == null ? "" : line.getProductName());
        if (line.getSizeProduct() != null && !line.getSizeProduct().isEmpty()) {
            text.append(" (").append(line.getSizeProduct()).append(')');
        }
        if (line.getListProducts() != null) {
            for (ProductInfoExt product : line.getListProducts()) {
                text.append(", ").append(product.getName());
            }
        }
        if (line.getListSupplements() != null) {
            for (OptionItemOrder option : line.getListSupplements()) {
                // The count is written only when above one, so a single option reads " +Cheese"
                // and two read " +2 Cheese".
                text.append(" +").append(option.getNumberOption() > 1 ? option.getNumberOption() + " " : "")
                        .append(option.getNameSupplement());
            }
        }
        if (line.getListIngredients() != null) {
            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                text.append(" sans ").append(ingredient.getNameSupplement());
            }
        }
        if (line.getNote() != null && !line.getNote().isEmpty()) {
            text.append(" (").append(line.getNote()).append(')');
        }
        return text.toString();
    }
}
