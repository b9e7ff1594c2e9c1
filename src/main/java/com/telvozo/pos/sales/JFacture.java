/*
 * Lets the user pick one order from the current business day and issue an invoice for it, inside a
 * modal dialog. showMessage finds the owner window, builds the dialog and calls init. init
 * computes the day window with setTime, fills the table through loadOrder, then shows the dialog.
 * Selecting a row loads that order's lines and header into currentOrder and enteteTicket. The Edit
 * button then swaps the table for the customer form. The Print button saves a Facture for
 * currentOrder, prints it and closes the dialog.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.Facture;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.ProDefaultTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Two screens share one dialog: the order table and the invoice form. They are swapped in place in
 * jPanelPrincipal, along with the matching button in jPanelBtn.
 */
public class JFacture extends javax.swing.JDialog {

    private AppView app;
    private Date date;
    protected DataLogicSales dlSales;
    /**
     * Bounds of the business day passed to the ticket queries. setTime computes them, and they can
     * run past midnight into the next calendar day.
     */
    private Date dateStart;
    private Date dateEnd;
    protected DefaultTableModel modelOrder;

    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    /**
     * Indexed the same as the table rows, since loadOrder adds one row per element in list order
     * and the selection listener maps a row back with orders.get(row).
     */
    private List<TicketInfo> orders;
    /**
     * The selected order with its lines loaded, or null when nothing is selected or loading
     * failed; both Edit and Print depend on it.
     */
    private TicketInfo currentOrder;
    /**
     * Header data for the selected ticket, handed to the printer together with currentOrder.
     */
    private EnteteInfo enteteTicket;
    private List<TaxLineTicket> taxesTicket;
    protected List<PrinterInfo> printers;
    List<TicketLineInfo> productToSend;

    /**
     * Constructors are private, so dialogs are created only through showMessage, which also runs
     * init.
     */
    private JFacture(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    private JFacture(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Call once, after construction. It builds the widgets, wires row selection, computes the
     * business day, loads its orders and finally shows the modal dialog.
     */
    private void init(AppView app) throws BasicException {
        initComponents();

        // initComponents puts both the table and the form into the same CENTER slot, so the table
        // view is rebuilt explicitly here before the first display.
        jPanelPrincipal.removeAll();
        jPanelPrincipal.add(jScrollPaneOrders, BorderLayout.CENTER);
        jScrollPaneOrders.setVisible(true);
        jPanelFacture.setVisible(false);
        jPanelPrincipal.revalidate();
        jPanelPrincipal.repaint();

        // initComponents also puts both buttons into one CENTER slot; only Edit is kept at first.
        jPanelBtn.removeAll();
        jPanelBtn.add(jBtnEdit, BorderLayout.CENTER);
        jBtnEdit.setVisible(true);
        jBtnPrint.setVisible(false);
        jPanelBtn.revalidate();
        jPanelBtn.repaint();

        this.app = app;
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        modelOrder = new ProDefaultTableModel();
        jTableOrders.setRowHeight(40);
        // Column order must match the rowData indexes 0 to 6 that loadOrder fills.
        String[] columnsOrders = new String[]{"N°", "Date", "Heure", "Type", "Etat", "Total", "Serveur"};
        modelOrder.setColumnIdentifiers(columnsOrders);
        jTableOrders.setModel(modelOrder);

        jTableOrders.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while the selection is still changing, so the database
                // is queried once per final selection.
                if (!e.getValueIsAdjusting()) {
                    int row = jTableOrders.getSelectedRow();
                    if (row != -1) {

                        // Assumes the table is neither sorted nor filtered; otherwise the view row
                        // would not match the position in orders.
                        currentOrder = orders.get(row);
                        try {
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                            // External lines are appended after the ticket's own lines, so
                            // loadLines must return a list that accepts addAll.
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                            enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());
                        } catch (BasicException ex) {
                            Logger.getLogger(JFacture.class.getName()).log(Level.SEVERE, null, ex);
                            // Clearing the selection on failure keeps jBtnEditActionPerformed from
                            // opening the form for a half-loaded order.
                            currentOrder = null;
                        }

                    }
                }
            }
        });
        currentOrder = null;
        enteteTicket = null;
        Calendar calToday = Calendar.getInstance();
        date = DateUtils.getToday();
        // if the time is after midnight and before the end of the session, it will be
        // considered that the sale corresponds to the previous day
        if (calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            // Restarts from the date value, not from the current time, before going back one day.
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        setTime(date);
        loadOrder();
        // The dialog is modal, so this call returns only after the dialog is closed or disposed.
        setVisible(true);
    }

    /**
     * Walks up the parent chain to the nearest Frame or Dialog that can own a JDialog. With no
     * such ancestor it creates a fresh JFrame as owner.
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

    /**
     * Entry point. It returns only when the dialog closes, because init ends with setVisible on a
     * modal dialog. A BasicException from the first load or an IOException from reading the icon
     * is passed to the caller.
     */
    public static void showMessage(Component parent, AppView app) throws BasicException, IOException {
        Window window = getWindow(parent);

        JFacture myMsg;
        if (window instanceof Frame) {
            myMsg = new JFacture((Frame) window, true);
        } else {
            myMsg = new JFacture((Dialog) window, true);
        }

        myMsg.setPreferredSize(new java.awt.Dimension(1000, 500));
        myMsg.setIconImage(ImageIO.read(JFacture.class.getClassLoader().getResource("com/telvozo/images/favicon.png")));

        myMsg.init(app);
    }

    /**
     * Adds hour offsets to date. For a date at midnight with dateStart = 10 and dateEnd = 2, the
     * window runs from 10:00 that day to 02:00 the next day.
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        this.dateStart = calStart.getTime();

        //End Time
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        // An end hour not after the start hour means the session crosses midnight, so 24 hours are
        // added. With dateEnd = 2 the end is set at 26 hours after date.
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        this.dateEnd = calEnd.getTime();

    }

    /**
     * Reloads orders inside [dateStart, dateEnd] and rebuilds the table rows. It must run after
     * setTime and after dlSales is set.
     */
    public void loadOrder() throws BasicException {

        // Users whose role is "2" see only the tickets they made; every other role sees all
        // tickets in the window.
        if ("2".equals(app.getAppUserView().getUser().getRole())) {
            this.orders = dlSales.loadAllTicketByuser(dateStart, dateEnd, app.getAppUserView().getUser().getId());
        } else {
            this.orders = dlSales.loadAllTicket(dateStart, dateEnd);
        }

        // Clears the previous rows first, so an empty result leaves an empty table.
        this.modelOrder.setRowCount(0);
        if (orders.size() > 0) {
            // One array is reused for every row, which relies on addRow copying the values into a
            // new row.
            Object[] rowData = new Object[7];
            for (int i = 0; i < this.orders.size(); i++) {
                rowData[0] = this.orders.get(i).getNumero_order();
                rowData[1] = dateFormatter.format(this.orders.get(i).getDate());
                rowData[2] = timeFormatter.format(this.orders.get(i).getDate());
                rowData[3] = this.orders.get(i).getType();

                // Maps the stored status to a French label; any status outside the three known
                // values shows as an empty cell.
                switch (this.orders.get(i).getStatus()) {
                    case "paid":
                        rowData[4] = "Terminée";
                        break;
                    case "cancel":
                        rowData[4] = "Annulée";
                        break;
                    case "pending":
                        rowData[4] = "En cours";
                        break;
                    default:
                        rowData[4] = "";
                        break;
                }

                rowData[5] = this.orders.get(i).printTotalOrder();
                rowData[6] = this.orders.get(i).getUser().getName();
                this.modelOrder.addRow(rowData);
            }
            this.jTableOrders.setModel(modelOrder);
        }

    }

    /**
     * Builds and wires every widget. Several children share the same BorderLayout slot, so init
     * and the button handlers decide which one is visible.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jPanelBtn = new javax.swing.JPanel();
        jBtnEdit = new javax.swing.JButton();
        jBtnPrint = new javax.swing.JButton();
        jPanelPrincipal = new javax.swing.JPanel();
        jScrollPaneOrders = new javax.swing.JScrollPane();
        jTableOrders = new javax.swing.JTable();
        jPanelFacture = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jCompany = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jName = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        physical = new javax.swing.JRadioButton();
        moral = new javax.swing.JRadioButton();
        jLabel3 = new javax.swing.JLabel();
        jAddress = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jZipCode = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jCity = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jCountry = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        jSiret = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        jCodeNAF = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        jTVA = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Facture");

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanelBtn.setPreferredSize(new java.awt.Dimension(10, 50));
        jPanelBtn.setLayout(new java.awt.BorderLayout());

        jBtnEdit.setBackground(new java.awt.Color(42, 187, 155));
        jBtnEdit.setText("Editer Facture");
        jBtnEdit.setFocusPainted(false);
        jBtnEdit.setFocusable(false);
        jBtnEdit.setRequestFocusEnabled(false);
        jBtnEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnEditActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBtnEdit, java.awt.BorderLayout.CENTER);

        jBtnPrint.setBackground(new java.awt.Color(42, 187, 155));
        jBtnPrint.setText("Imprimer Facture");
        jBtnPrint.setFocusPainted(false);
        jBtnPrint.setFocusable(false);
        jBtnPrint.setRequestFocusEnabled(false);
        jBtnPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnPrintActionPerformed(evt);
            }
        });
        // Replaces Edit in the CENTER slot; init puts Edit back before the dialog is shown.
        jPanelBtn.add(jBtnPrint, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanelBtn, java.awt.BorderLayout.SOUTH);

        jPanelPrincipal.setLayout(new java.awt.BorderLayout());

        // Placeholder model only; init replaces it with modelOrder and the real columns.
        jTableOrders.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPaneOrders.setViewportView(jTableOrders);

        jPanelPrincipal.add(jScrollPaneOrders, java.awt.BorderLayout.CENTER);

        jLabel1.setText("Société");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        // jPanelFacture keeps the default JPanel flow layout, so a 200-wide label followed by a
        // 500-wide field wraps into one row per field.
        jPanelFacture.add(jLabel1);

        jCompany.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jCompany);

        jLabel2.setText("Nom contact");
        jLabel2.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel2);

        jName.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jName);

        jPanel2.setPreferredSize(new java.awt.Dimension(720, 30));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The group lets at most one of physical and moral be selected. Neither is selected at
        // first.
        buttonGroup1.add(physical);
        physical.setText("Personne physique");
        physical.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                physicalActionPerformed(evt);
            }
        });
        jPanel2.add(physical);

        buttonGroup1.add(moral);
        moral.setText("Personne moral");
        jPanel2.add(moral);

        jPanelFacture.add(jPanel2);

        jLabel3.setText("Adresse");
        jLabel3.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel3);

        jAddress.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jAddress);

        jLabel4.setText("Code postal");
        jLabel4.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel4);

        jZipCode.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jZipCode);

        jLabel5.setText("Ville");
        jLabel5.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel5);

        jCity.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jCity);

        jLabel6.setText("Pays");
        jLabel6.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel6);

        jCountry.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jCountry);

        jLabel7.setText("Siret");
        jLabel7.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel7);

        jSiret.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jSiret);

        jLabel8.setText("Code NAF");
        jLabel8.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel8);

        jCodeNAF.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jCodeNAF);

        jLabel9.setText("TVA intra");
        jLabel9.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelFacture.add(jLabel9);

        jTVA.setPreferredSize(new java.awt.Dimension(500, 30));
        jPanelFacture.add(jTVA);

        jPanelPrincipal.add(jPanelFacture, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanelPrincipal, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        setSize(new java.awt.Dimension(916, 515));
        setLocationRelativeTo(null);
    }

    /**
     * Opens the form only for a loaded order that has at least one line and no invoice yet;
     * otherwise the click has no effect.
     */
    private void jBtnEditActionPerformed(java.awt.event.ActionEvent evt) {
        if (currentOrder != null && (currentOrder.getLinesCount() > 0) && currentOrder.getInvoice() == null) {
            // Hides the table as well as swapping it out, so the selection, and with it
            // currentOrder, cannot change while the form is open.
            jPanelPrincipal.removeAll();
            jPanelPrincipal.add(jPanelFacture, BorderLayout.CENTER);
            jScrollPaneOrders.setVisible(false);
            jPanelFacture.setVisible(true);
            jPanelPrincipal.revalidate();
            jPanelPrincipal.repaint();

            jPanelBtn.removeAll();
            jPanelBtn.add(jBtnPrint, BorderLayout.CENTER);
            jBtnEdit.setVisible(false);
            jBtnPrint.setVisible(true);
            jPanelBtn.revalidate();
            jPanelBtn.repaint();
        }
    }

    /**
     * All nine text fields must be non-empty; if any is blank, nothing is saved and the dialog
     * stays open with a notice.
     */
    private void jBtnPrintActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCompany.getText().isEmpty()
                && !jName.getText().isEmpty()
                && !jAddress.getText().isEmpty()
                && !jZipCode.getText().isEmpty()
                && !jCity.getText().isEmpty()
                && !jCountry.getText().isEmpty()
                && !jSiret.getText().isEmpty()
                && !jCodeNAF.getText().isEmpty()
                && !jTVA.getText().isEmpty()) {
            Facture facture = new Facture();
            // Any state other than physical selected, including no choice at all, records the
            // customer as not a physical person.
            if (physical.isSelected()) {
                facture.setPhysical_person(true);
            } else {
                facture.setPhysical_person(false);
            }
            facture.setCompany(jCompany.getText());
            facture.setName_contact(jName.getText());
            facture.setAddress(jAddress.getText());
            facture.setZip_code(jZipCode.getText());
            facture.setCity(jCity.getText());
            facture.setCountry(jCountry.getText());
            facture.setSiret(jSiret.getText());
            facture.setCode_NAF(jCodeNAF.getText());
            facture.setNum_tva(jTVA.getText());
            // currentOrder is non-null here because the form can only be reached through the Edit
            // check, and the table is hidden while the form is shown.
            facture.setTicket(currentOrder.getId());
            // The invoice date is the moment of printing, not the order date.
            facture.setDateFacture(new Date());
            try {
                // The invoice is saved before printing, and the dialog is disposed only after both
                // calls complete without a BasicException.
                dlSales.addFacture(facture);
                PrinterHelper printer = new PrinterHelper();
                System.out.println("++++++++++++++++++++++++++print facture1");
                printer.printFacture(facture, currentOrder, enteteTicket);
                dispose();
            } catch (BasicException ex) {
                // On a BasicException the dialog stays open with the entered values, so the user
                // can try again.
                new NotifyWindow(new JFrame(),
                        NotifyType.ERROR_NOTIFICATION,
                        "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
            }

        } else {
            new NotifyWindow(new JFrame(),
                    NotifyType.ERROR_NOTIFICATION,
                    "Merci de remplir tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    private void physicalActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JTextField jAddress;
    private javax.swing.JButton jBtnPrint;
    private javax.swing.JButton jBtnEdit;
    private javax.swing.JTextField jCity;
    private javax.swing.JTextField jCodeNAF;
    private javax.swing.JTextField jCompany;
    private javax.swing.JTextField jCountry;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JTextField jName;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanelBtn;
    private javax.swing.JPanel jPanelFacture;
    private javax.swing.JPanel jPanelPrincipal;
    private javax.swing.JScrollPane jScrollPaneOrders;
    private javax.swing.JTextField jSiret;
    private javax.swing.JTextField jTVA;
    private javax.swing.JTable jTableOrders;
    private javax.swing.JTextField jZipCode;
    private javax.swing.JRadioButton moral;
    private javax.swing.JRadioButton physical;
}
