/*
 * Shows a till's figures in a modal dialog: live ones for the open till (X) when no Z is given, or
 * those stored with a closed Z report. showMessage fetches the till of the current token, refuses
 * an X report when that till is closed, finds an owner window, then calls load and init in that
 * order. load fills the fields with counts, turnover, tax, payments and per-user totals, and init
 * lays them out as a monospaced text report. The Imprimer button sends the same loaded figures to
 * PrinterHelper.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.UserCaisseInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The X report of the open till (z null) or a stored Z report: shown, and printed on demand. */
public class JXCaisse extends JDialog {

    /**
     * Day-month-year and 24-hour time, for opening and closing moments and the Z title.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    /**
     * The till fetched by token when the dialog opens. With a Z report it is still kept and passed
     * to printing, even if it is null or closed.
     */
    private CaisseInfo caisse;
    private CaisseZ caisseZ;
    /**
     * These fields are filled once by load before init reads them. Nothing reloads them, so the
     * view and the printout both show the figures as they were when the dialog opened.
     */
    private int nbOrder;
    private double caNet;
    private double caCanceled;
    private double htAmount;
    private double taxAmount;
    private List<TaxeLine> taxes;
    private List<PaymentLine> payments;
    private List<UserCaisseInfo> users;

    private JXCaisse(Frame parent) {
        super(parent, true);
    }

    private JXCaisse(Dialog parent) {
        super(parent, true);
    }

    /**
     * Climbs the parents to the first Frame or Dialog to own the modal dialog. With none on the
     * path, a new unshown JFrame becomes the owner, so the casts in showMessage hold.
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

    public static void showMessage(Component parent, AppView app, CaisseZ z) throws BasicException, IOException {
        DataLogicSales dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        // Only the X report needs an open till; a Z report is shown whatever the current till's
        // state. A closed till raises a notification, not an exception, so the caller gets a plain
        // return.
        if (z == null && (caisse == null || !caisse.isOuverte())) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "La caisse est fermée.", 1500, NPosition.CENTER);
            return;
        }
        Window window = getWindow(parent);
        JXCaisse report = window instanceof Frame ? new JXCaisse((Frame) window) : new JXCaisse((Dialog) window);
        report.setIconImage(ImageIO.read(JXCaisse.class.getClassLoader().getResource("com/telvozo/images/favicon.png")));
        // load must run before init, since init builds its text from the fields load sets.
        report.load(dlSales, caisse, z);
        report.init();
    }

    private void load(DataLogicSales dlSales, CaisseInfo caisse, CaisseZ z) throws BasicException {
        this.caisse = caisse;
        this.caisseZ = z;
        // X path: the figures are queried live. The HT and tax totals start at zero on this new
        // instance and are summed over the merged tax lines. For example, a tax line of 10 on 100
        // HT plus a divers line of the same tax of 2 on 20 HT adds up to 120 HT and 12 tax.
        if (z == null) {
            nbOrder = dlSales.getNbOrder();
            caNet = dlSales.getCA();
            caCanceled = dlSales.getCACanceled();
            payments = dlSales.loadPayment();
            users = dlSales.getCAbyUser();
            taxes = mergeTaxes(dlSales.getTaxeByDate(), dlSales.getTaxeDiversByDate());
            for (TaxeLine taxe : taxes) {
                htAmount += taxe.getHt();
                taxAmount += taxe.getTax();
            }
        } else {
            // Z path: the TTC, HT and tax totals come as stored on the report itself. Only the
            // order count, cancelled turnover, payments, per-user totals and tax lines are queried
            // for it.
            nbOrder = dlSales.getNbOrderZ(z);
            caNet = z.getTtcAmount();
            caCanceled = dlSales.getCACanceledZ(z);
            payments = dlSales.loadPaymentZ(z);
            users = dlSales.getCAbyUserZ(z);
            taxes = dlSales.getTaxeZ(z);
            htAmount = z.getHtAmount();
            taxAmount = z.getTaxAmount();
        }
    }

    /** The tax lines with the divers lines' amounts added to the line of the same tax. */
    private static List<TaxeLine> mergeTaxes(List<TaxeLine> taxes, List<TaxeLine> taxesDivers) {
        // The list is copied but its TaxeLine objects are not, so adding into a found line changes
        // the object given by getTaxeByDate. The inner loop does not stop at a match, so with two
        // lines of one id the last one receives the divers amounts. A divers line with no match is
        // appended, and a later divers line of that id is then summed into it.
        List<TaxeLine> allTaxes = new ArrayList<>(taxes);
        for (TaxeLine taxeDiver : taxesDivers) {
            TaxeLine found = null;
            for (TaxeLine taxe : allTaxes) {
                if (taxe.getId().equals(taxeDiver.getId())) {
                    found = taxe;
                }
            }
            if (found == null) {
                allTaxes.add(taxeDiver);
            } else {
                found.setHt(found.getHt() + taxeDiver.getHt());
                found.setTax(found.getTax() + taxeDiver.getTax());
                found.setTotal(found.getTotal() + taxeDiver.getTotal());
            }
        }
        return allTaxes;
    }

    private void init() {
        // A Z report's title carries its closing moment; an X report's title names only its kind.
        setTitle(caisseZ == null ? "X Caisse" : "Z Caisse du " + dateFormatter.format(caisseZ.getDateClose()));

        JTextArea jReport = new JTextArea(report());
        jReport.setEditable(false);
        // A monospaced font keeps the padded columns made by line aligned.
        jReport.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
        jReport.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JButton jPrint = new JButton("Imprimer");
        jPrint.setPreferredSize(new Dimension(150, 40));
        jPrint.addActionListener(e -> print());
        JButton jClose = new JButton("Fermer");
        jClose.setPreferredSize(new Dimension(150, 40));
        jClose.addActionListener(e -> dispose());
        JPanel jButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jButtons.add(jPrint);
        jButtons.add(jClose);

        getContentPane().add(new JScrollPane(jReport), BorderLayout.CENTER);
        getContentPane().add(jButtons, BorderLayout.PAGE_END);
        setPreferredSize(new Dimension(520, 640));
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private String report() {
        StringBuilder text = new StringBuilder();
        // The X header shows who opened the till, when, and the cash float. A Z header shows who
        // opened and closed the till and when, with no float.
        if (caisseZ == null) {
            line(text, "Ouverte par", caisse.getUser_open() == null ? "" : caisse.getUser_open().getName());
            line(text, "le", date(caisse.getDateOpen()));
            line(text, "Fond de caisse", Formats.CURRENCY.formatValue(caisse.getFond_caisse()));
        } else {
            line(text, "Ouverte par", caisseZ.getUser_open().getName());
            line(text, "le", date(caisseZ.getDateOpen()));
            line(text, "Fermée par", caisseZ.getUser_close().getName());
            line(text, "le", date(caisseZ.getDateClose()));
        }
        text.append('\n');
        line(text, "Commandes", String.valueOf(nbOrder));
        line(text, "CA total", Formats.CURRENCY.formatValue(caNet));
        line(text, "CA annulé", Formats.CURRENCY.formatValue(caCanceled));
        line(text, "Total HT", Formats.CURRENCY.formatValue(htAmount));
        line(text, "TVA à reverser", Formats.CURRENCY.formatValue(taxAmount));
        // One indented row per tax, giving only its tax amount, under the overall HT and VAT rows.
        for (TaxeLine taxe : taxes) {
            line(text, "  " + taxe.getName(), Formats.CURRENCY.formatValue(taxe.getTax()));
        }
        text.append("\nCA par mode de paiement\n");
        for (PaymentLine payment : payments) {
            line(text, "  " + payment.getM_PaymentType(), Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
        }
        text.append("\nCA par employé\n");
        for (UserCaisseInfo user : users) {
            line(text, "  " + user.getName(), user.printTotal());
        }
        // The cumulative total is shown only on a Z report.
        if (caisseZ != null) {
            text.append('\n');
            line(text, "Cumul total", Formats.CURRENCY.formatValue(caisseZ.getCumul()));
        }
        return text.toString();
    }

    private static String date(Date date) {
        return date == null ? "" : dateFormatter.format(date);
    }

    /**
     * The label is left-aligned in 28 characters, then a space, then the value right-aligned in
     * 16, then the platform line separator. For example, "CA total" gets 20 spaces of padding, and
     * a 7-character value gets 9 more spaces before it. Longer labels or values are not cut and
     * make the row wider.
     */
    private static void line(StringBuilder text, String label, String value) {
        text.append(String.format("%-28s %16s%n", label, value));
    }

    private void print() {
        PrinterHelper printer = new PrinterHelper();
        // The X print passes the open till, while the Z print adds the report and uses the other
        // printCaisse form.
        if (caisseZ == null) {
            printer.printCaisse(nbOrder, caNet, caCanceled, taxAmount, payments, taxes, users, caisse);
        } else {
            printer.printCaisse(nbOrder, caNet, caCanceled, taxAmount, payments, taxes, users, caisse, caisseZ);
        }
    }
}
