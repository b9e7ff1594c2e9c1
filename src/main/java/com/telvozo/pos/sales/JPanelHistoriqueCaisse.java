/*
 * Shows the orders of the currently open caisse in one tab and the CaisseZ records of a chosen
 * month and year in another, and runs the daily, monthly and yearly closes. init wires up the
 * table models, the row-selection listener and the month and year combos. activate then reads the
 * caisse and its pending-order count and calls loadOrder, loadCaisseZ and loadHistory. loadOrder
 * computes the tax lines and totals that the three close handlers later store, print and pass to
 * dlSales, so a close uses the figures from the last load. Rows of both tables map by index onto
 * the tickets and caisses lists, and listCancel is shared with the cell renderer.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.MonthInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.orderPaymentInfo;
import com.telvozo.pos.util.InactivityListener;
import com.telvozo.pos.util.ProDefaultTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A JPanelView screen that is also its own bean: getBean and getComponent both return this
 * instance, so the app shows the same object it looked up.
 */
public class JPanelHistoriqueCaisse extends javax.swing.JPanel implements JPanelView, BeanFactoryApp{

    private TicketParser m_TTP;
    /**
     * Row model for jTableOrders. Its column set (seven or eight columns) is chosen in init by the
     * same AppLocal.displayTable test that loadOrder uses to size each row, so the two tests must
     * stay in step.
     */
    protected javax.swing.table.DefaultTableModel modelOrder;

    /**
     * Created in init and emptied on each loadOrder.
     */
    protected javax.swing.table.DefaultTableModel modelDetail;
    /**
     * Row model for jTablecaisses, holding one row per entry of caisses; loadCaisseZ rebuilds it.
     */
    protected javax.swing.table.DefaultTableModel modelCaisse;
    protected AppView m_App;
    protected DataLogicSystem dlSystem;
    protected DataLogicSales dlSales;
    private Action logout;
    private InactivityListener listener;
    private Integer delay = 0;
    protected TicketsEditor m_panelticket;
    /**
     * Tickets of the open caisse as returned by loadBydateOpen. Row i of jTableOrders shows
     * tickets.get(i), and the selection listener relies on that to turn a selected row into a
     * ticket.
     */
    private List<TicketInfo> tickets;
    /**
     * CaisseZ records for the selected month and year. Row i of jTablecaisses is caisses.get(i),
     * so a click on a row opens the matching record.
     */
    private List<CaisseZ> caisses;
    /**
     * Payment lines loaded by loadOrder and handed to the close-ticket printer by each close
     * handler.
     */
    private List<PaymentLine> payments;
    
    private List<orderPaymentInfo> paymentsMonth;

    /**
     * Shared formatters for the date and time columns of both tables; each date cell and its time
     * cell are formatted from the same Date value.
     */
    private final static SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private final static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    
    private Double cash;
    private Double card;
    private Double cheque;
    private Double free;
    private Double debt;
    
    private Double cashMonth;
    private Double cardMonth;
    private Double chequeMonth;
    private Double freeMonth;
    private Double debtMonth;
    
    /**
     * Count and sum of paid tickets only, reset to zero on each loadOrder. Cancelled and pending
     * tickets appear in the table but are not counted here.
     */
    private int countOrder;
    private Double totalOrder;
    /**
     * Row indexes (not ticket ids) of cancelled tickets. This same list object is handed to
     * colorCancelCellRenderer, so clearing and refilling it in loadOrder changes what the renderer
     * paints.
     */
    private List<Integer> listCancel;

    private Date date;
    private int numberOrderMonth;
    private Double totalOrderMonth;
    
    /**
     * Twelve MonthInfo entries with ids 1 to 12, filled in init; they are used to find the current
     * month and to fill jlistMonth.
     */
    private List<MonthInfo> listMonths;
    /**
     * Month found in init from today's date. printDateMonth reads it together with year, and
     * neither field follows later changes to the combos.
     */
    private MonthInfo month;
    private int year;
    
    private PaymentsModel m_PaymentsDay = null;
    private PaymentsModel m_PaymentsMonth = null;
    /**
     * Caisse returned by getCaisse for AppLocal.token in activate. The close handlers change its
     * fields in place and then pass it to closeCaisse and the printer.
     */
    private CaisseInfo caisse;
    /**
     * Ticket chosen in jTableOrders, with lines, payments and entete loaded by the selection
     * listener. It is null after loadOrder until a row is picked, and the cancel, detail and print
     * handlers act on it.
     */
    private TicketInfo currentOrder;
    /**
     * Pending-order count read in activate; any value above zero makes each close handler show an
     * error and stop.
     */
    private int orderPending;
    
    /**
     * Totals derived in loadOrder. htAmount and taxAmount are sums over allTaxes, while caNet
     * comes from getCA and is stored as the TTC amount of each new CaisseZ.
     */
    private double htAmount;
    private double taxAmount;
    private double ttcAmount;
    private double caNet;
    /**
     * Tax lines for the sales and for the miscellaneous items, as loaded by loadOrder; allTaxes is
     * their merge by id.
     */
    private List<TaxeLine> taxes;
    private List<TaxeLine> taxesDivers;
    
    private List<TaxeLine> allTaxes;
    /**
     * Order count from getNbOrder, passed to the close-ticket printer.
     */
    private Integer m_iSales;
    private List<UserCaisseInfo> users;
    /**
     * Cancelled amount from getCACanceled, passed to the close-ticket printer.
     */
    private double caCanceled;
    /**
     * Entete of currentOrder. It is loaded on selection and reloaded after each print, so the next
     * print sees the updated record.
     */
    private EnteteInfo enteteTicket;
    
    /**
     * Creates new form PanelHistoriqueCaisse
     */
    public JPanelHistoriqueCaisse() {
        
        // initComponents must run first, because the styling below works on the buttons it
        // creates.
        initComponents();
        jResetJ.setForeground(Color.BLACK);
        jResetJ.setBackground(Color.WHITE);
        // A black line outside, with 5 pixels of padding top and bottom and 15 left and right
        // inside. One Border instance is shared by all four buttons.
        Border line = new LineBorder(Color.BLACK);
        Border margin = new EmptyBorder(5, 15, 5, 15);
        Border compound = new CompoundBorder(line, margin);
        jResetJ.setBorder(compound);

        jPrintDay.setForeground(Color.BLACK);
        jPrintDay.setBackground(Color.WHITE);
        jPrintDay.setBorder(compound);

        jResetM.setForeground(Color.BLACK);
        jResetM.setBackground(Color.WHITE);
        jResetM.setBorder(compound);

        jResetA.setForeground(Color.BLACK);
        jResetA.setBackground(Color.WHITE);
        jResetA.setBorder(compound);
    }
    
    /**
     * Must run before activate. It fetches the two data objects, creates the models, attaches the
     * selection listener, sets the column headers and fills the month and year combos.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        // Both data objects come from the app's bean lookup by class name. The selection listener
        // and every loader use them, so they are set before anything can trigger a load; adding
        // combo items further down can already do so.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");    
        m_TTP = new TicketParser(m_App.getDeviceTicket(), dlSystem);
        
        // The models are created once here; loadOrder and loadCaisseZ only clear and refill them.
        modelOrder = new ProDefaultTableModel();

        modelCaisse = new ProDefaultTableModel();
        modelDetail = new ProDefaultTableModel();
        
        jTableOrders.setRowHeight(40);
        // When the selection settles, maps the row to a ticket, loads that ticket's lines,
        // external lines, payments and entete, and then shows or hides the per-order buttons.
        jTableOrders.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // Skips the intermediate events of a drag or a key repeat, so the database
                        // is read once per settled selection.
                        if (!e.getValueIsAdjusting()) {
                            int row = jTableOrders.getSelectedRow();
                            if( row != -1){
                                // The row index equals the list index because loadOrder adds rows
                                // in list order and no sorter is set on the table.
                                currentOrder = tickets.get(row);
                                try{
                                    List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                                    // The ticket's own lines come first and the external lines are
                                    // appended after them.
                                    lines.addAll(linesExterne);
                                    currentOrder.setLines(lines);
                                    currentOrder.setPayments(dlSales.findPaymentsByIdTicket(currentOrder.getId()));
                                    enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());
                                }catch(BasicException ex){
                                    // On a load failure the remaining steps of the block are
                                    // skipped and the error is only logged; the buttons below are
                                    // still shown.
                                    Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
                                }
                                // Cancel is shown for every status except "cancel"; detail and
                                // print are shown for any selected row.
                                if(!"cancel".equals(currentOrder.getStatus()))
                                jCancel.setVisible(true);
                                else
                                jCancel.setVisible(false);
                                jDetail.setVisible(true);
                                jPrint.setVisible(true);
                            }else {
                                // A row of -1 means nothing is selected, for example after
                                // loadOrder has emptied the model.
                                jCancel.setVisible(false);
                                jDetail.setVisible(false);
                                jPrint.setVisible(false);
                            }
                            System.out.println("row *********** "+row);
                         }
                    }
                });
        currentOrder = null;        

        // A null displayTable or the value "yes" gives the eight-column layout with a table
        // number; any other value gives seven columns.
        if(AppLocal.displayTable != null && !"yes".equals(AppLocal.displayTable)){
            String[] columnsOrders = {"N°", "Date", "Heure", "Type", "Etat", "Total", "Serveur"};
            modelOrder.setColumnIdentifiers(columnsOrders);
        } else {
            String[] columnsOrders = {"N°", "Numero table", "Date", "Heure", "Type", "Etat", "Total", "Serveur"};  
            modelOrder.setColumnIdentifiers(columnsOrders);
        }



        jTableOrders.setModel(modelOrder);

        // Nine headers, matching the nine cells loadCaisseZ writes for each CaisseZ.
        String[] columnsCaisses = {"Date ouverture","Heure Ouverture","Date Fermeture","Heure Fermeture","Ouverte par","Fermée par","HT","TVA","TTC"};
        modelCaisse.setColumnIdentifiers(columnsCaisses);
        jTablecaisses .setModel(modelCaisse);
        jTablecaisses.setRowHeight(40);

        tickets = new ArrayList<>();
        caisses = new ArrayList<>();
        payments = new ArrayList<>();
        paymentsMonth = new ArrayList<>();
        users = new ArrayList<>();
        countOrder = 0;
        totalOrder = 0.0;
        totalOrderMonth = 0.0;
        listCancel = new ArrayList<>();
        
        numberOrderMonth = 0;
        listMonths = new ArrayList<>();
        
        listMonths.add(new MonthInfo(1,"Janvier"));
        listMonths.add(new MonthInfo(2,"Février"));
        listMonths.add(new MonthInfo(3,"Mars"));
        listMonths.add(new MonthInfo(4,"Avril"));
        listMonths.add(new MonthInfo(5,"Mai"));
        listMonths.add(new MonthInfo(6,"Juin"));
        listMonths.add(new MonthInfo(7,"Juillet"));
        listMonths.add(new MonthInfo(8,"Aôut"));
        listMonths.add(new MonthInfo(9,"Septembre"));
        listMonths.add(new MonthInfo(10,"Octobre"));
        listMonths.add(new MonthInfo(11,"Novembre"));
        listMonths.add(new MonthInfo(12,"Décembre"));
        
        // Date.getMonth counts from 0, so adding 1 lines it up with the 1-based MonthInfo ids; for
        // example, getMonth returning 0 picks id 1.
        Date dateJour = new Date();
        month = null;
        for(MonthInfo mois : listMonths){
            if(dateJour.getMonth()+1 == mois.getId()){
                month = mois;
            }
        }
        // Adding items can fire jlistMonth's action listener and so loadCaisseZ, which loads
        // nothing while jlistYear is still empty.
        jlistMonth.removeAllItems();
        for(MonthInfo mois : listMonths){
            jlistMonth.addItem(mois);
        }
        jlistMonth.setSelectedItem(month);
        
        // Date.getYear counts from 1900, so 1900 is added back to get the calendar year.
        int firstYear = dateJour.getYear() + 1900;
        year = firstYear;
        // Ten years, newest first: for a current year Y the list holds Y, Y-1 and so on down to
        // Y-9.
        for(int i=firstYear;i>(firstYear-10);i--){
            jlistYear.addItem(i);
        }
        jlistYear.setSelectedItem(firstYear);
        
        allTaxes = new ArrayList<>(); 
        
    }
    
    // Paints the rows of cancelled orders in red
    private static class colorCancelCellRenderer extends DefaultTableCellRenderer {
        /**
         * The panel's listCancel itself, so later refills are seen without building a new
         * renderer.
         */
        private final List<Integer> ticketsCancel;

        public colorCancelCellRenderer(List<Integer> ticketsCancel) {
            this.ticketsCancel = ticketsCancel;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // The default renderer hands back one shared component for every cell, so the
            // foreground is set on both branches; otherwise red would leak into later cells.
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            int found = -1;
            // A row is red when its index appears anywhere in the list. With listCancel [1, 4],
            // rows 1 and 4 are painted red in every column, whether selected or not.
            for(Integer ticket : ticketsCancel){
                if(row == ticket){
                    found = 1;
                }
            }
            if (found == 1) {

                c.setForeground(Color.red);

            } else {

                c.setForeground(Color.BLACK);

            }

        return c;
    }
}    
    /**
     * Reloads everything for the open caisse: the aggregates used by the closes, the merged tax
     * lines, the ticket rows and the paid count and total. It throws BasicException from any
     * dlSales call.
     */
    public void loadOrder()throws BasicException{
        // Hides the per-order buttons and drops currentOrder, because the rows are about to be
        // rebuilt and the old selection no longer maps to a ticket.
        jCancel.setVisible(false);
        jDetail.setVisible(false);
        jPrint.setVisible(false);
        currentOrder = null;
        // The close handlers read these values, so a close uses the results of the latest
        // loadOrder.
        caNet = dlSales.getCA();
        users = dlSales.getCAbyUser();
        payments = dlSales.loadPayment();
        caCanceled = dlSales.getCACanceled();
        m_iSales = dlSales.getNbOrder();
        // allTaxes is reused across calls, so it is emptied before the fresh lines go in.
        allTaxes.clear();
        taxes = dlSales.getTaxeByDate();
        taxesDivers = dlSales.getTaxeDiversByDate();        
        // taxes go in first, so index k in taxes is index k in allTaxes and refers to the same
        // TaxeLine object; the merge below relies on that.
        allTaxes.addAll(taxes);
        // Merge the miscellaneous taxes into the matching tax lines
         for(TaxeLine taxeDiver: taxesDivers){
            // found ends as the last index in taxes whose id equals the miscellaneous line's id,
            // or -1 when none matches.
            int found = -1;
            int j =0;
            for(TaxeLine taxe: taxes){
                if(taxeDiver.getId().equals(taxe.getId())){
                    found = j;
                }
                j++;
            }
             // A miscellaneous line with no matching sales line is appended as its own entry;
             // otherwise its HT, total and tax are added onto the match. For example, taxes [A: HT
             // 100, tax 20] and taxesDivers [A: HT 10, tax 2; B: HT 5, tax 1] give allTaxes [A: HT
             // 110, tax 22; B: HT 5, tax 1].
             if(found == -1){
                 allTaxes.add(taxeDiver);
             }else{
                 // Reading from taxes and writing to allTaxes touches one object, so a second
                 // miscellaneous line with the same id adds onto values that are already merged.
                 allTaxes.get(found).setHt(taxes.get(found).getHt()+taxeDiver.getHt());
                 allTaxes.get(found).setTotal(taxes.get(found).getTotal()+taxeDiver.getTotal());
                 allTaxes.get(found).setTax(taxes.get(found).getTax()+taxeDiver.getTax());
             }
         }
        // Sums over the merged list; with the example above, htAmount becomes 115 and taxAmount
        // 23.
        htAmount = 0;
        taxAmount = 0;    
        for(TaxeLine allTaxe : allTaxes){
            htAmount = htAmount + allTaxe.getHt();
            taxAmount = taxAmount + allTaxe.getTax();
        }
         listCancel.clear();
         tickets = dlSales.loadBydateOpen();
         modelOrder.setRowCount(0);
         modelDetail.setRowCount(0);
         countOrder = 0;
         totalOrder = 0d;
         // The history panel holds either the scroll pane or the empty-state label in its CENTER
         // slot. Removing all, adding one back, then revalidating and repainting makes the swap
         // visible.
         if(tickets.size() > 0){
            jPanelTableHistory.removeAll();
            jPanelTableHistory.add(jScrollPane1,BorderLayout.CENTER);
            jScrollPane1.setVisible(true);
            jOrderEmpty.setVisible(false);
            jPanelTableHistory.revalidate();
            jPanelTableHistory.repaint();
            // Same displayTable test as in init. The seven-cell branch leaves out the table
            // number, so every later cell sits one place further left.
            if(AppLocal.displayTable != null && !"yes".equals(AppLocal.displayTable)){
                Object[] rowData = new Object[7];
                for(int i=0; i< tickets.size();i++){
                    rowData[0] = tickets.get(i).getNumero_order();
                    rowData[1] = dateFormatter.format(tickets.get(i).getDate());
                    rowData[2] = timeFormatter.format(tickets.get(i).getDate());
                    rowData[3] = tickets.get(i).getType();
                    // Status "paid" shows as Terminée and "pending" as En cours. "cancel" shows as
                    // Annulée, with the reason in brackets when one is set, and any other status
                    // gives an empty cell.
                    switch (tickets.get(i).getStatus()) {
                        case "paid":
                            rowData[4] = "Terminée";
                            break;
                        case "cancel":
                            if(tickets.get(i).getReason_cancel() != null)
                                rowData[4] = "Annulée ("+tickets.get(i).getReason_cancel()+")";
                            else
                                rowData[4] = "Annulée";
                            break;
                        case "pending":
                            rowData[4] = "En cours";
                            break;
                        default:
                            rowData[4] = "";
                    }
                    rowData[5] = tickets.get(i).printTotalOrder();
                    rowData[6] = tickets.get(i).getUser().getName();
                    modelOrder.addRow(rowData);
                    // Only paid tickets enter the count and total. For example, tickets paid 10,
                    // cancelled 5 and pending 7 give countOrder 1, totalOrder 10 and listCancel
                    // [1].
                    if("paid".equals(tickets.get(i).getStatus())){
                        countOrder++;
                        totalOrder = totalOrder + tickets.get(i).getTotalOrder();
                    }
                    // The row index i is stored, not the ticket, because the renderer only
                    // receives a row number.
                    if("cancel".equals(tickets.get(i).getStatus())){
                        listCancel.add(i);
                    }
                }
            }else{
                Object[] rowData = new Object[8];
                for(int i=0; i< tickets.size();i++){
                    rowData[0] = tickets.get(i).getNumero_order();
                    // A ticket with no table gets an empty cell.
                    rowData[1] = (tickets.get(i).getTable() != null) ?  tickets.get(i).getTable().getNumber() : "";
                    rowData[2] = dateFormatter.format(tickets.get(i).getDate());
                    rowData[3] = timeFormatter.format(tickets.get(i).getDate());
                    rowData[4] = tickets.get(i).getType();
                    switch (tickets.get(i).getStatus()) {
                        case "paid":
                            rowData[5] = "Terminée";
                        break;

                        case "cancel":
                            if(tickets.get(i).getReason_cancel() != null)
                                rowData[5] = "Annulée ("+tickets.get(i).getReason_cancel()+")";
                            else
                                rowData[5] = "Annulée";
                        break;

                        case "pending":
                            rowData[5] = "En cours";
                        break;

                        default:
                            rowData[5] = "";
                    }
                    rowData[6] = tickets.get(i).printTotalOrder();
                    rowData[7] = tickets.get(i).getUser().getName();
                    modelOrder.addRow(rowData);
                    if("paid".equals(tickets.get(i).getStatus())){
                        countOrder++;
                        totalOrder = totalOrder + tickets.get(i).getTotalOrder();
                    }
                    if("cancel".equals(tickets.get(i).getStatus())){
                        listCancel.add(i);
                    }
                }
            }
            // Set after the rows are built, so the renderer sees the complete listCancel; it
            // applies to every column whose class resolves to Object.
            jTableOrders.setDefaultRenderer(Object.class, new colorCancelCellRenderer(listCancel));
            jTableOrders.setModel(modelOrder);
         }else{
            jPanelTableHistory.removeAll();
            jPanelTableHistory.add(jOrderEmpty,BorderLayout.CENTER);
            jScrollPane1.setVisible(false);
            jOrderEmpty.setVisible(true);
            jPanelTableHistory.revalidate();
            jPanelTableHistory.repaint();
         }
        numberOrder.setText("Nombre de commandes terminées: " + countOrder);
        jLabeltotalOrder.setText("Total: " + printTotalOrder());
    }
    
    /**
     * Fills the CaisseZ tab for the month and year selected in the combos. Both combos call it on
     * every change, and activate calls it once.
     */
    public void loadCaisseZ()throws BasicException{
        // jlistMonth holds MonthInfo items and jlistYear holds Integer items, so these casts match
        // what init adds.
        MonthInfo monthZ = (MonthInfo)jlistMonth.getSelectedItem();
        Integer yearZ = (Integer)jlistYear.getSelectedItem();
        // While either combo has no selection, nothing is queried and the table keeps its rows.
        if(monthZ != null && yearZ != null){
            // The month is passed as its MonthInfo id, 1 to 12, as built in init.
            caisses = dlSales.getCaisseZ(yearZ,monthZ.getId());
            modelCaisse.setRowCount(0);
            // Same empty-state swap as in loadOrder, with jCaisseEmpty standing in for the table.
            if(caisses.size() > 0){
                jPanelTableCaisse.removeAll();
                jPanelTableCaisse.add(jScrollPane2,BorderLayout.CENTER);
                jScrollPane2.setVisible(true);
                jCaisseEmpty.setVisible(false);
                jPanelTableCaisse.revalidate();
                jPanelTableCaisse.repaint();
                for(CaisseZ caissez : caisses){
                    Object[] rowData = new Object[9];
                    // The open and close date-times each fill one date cell and one time cell, and
                    // the three amounts are formatted with Formats.CURRENCY.
                    rowData[0] = dateFormatter.format(caissez.getDateOpen());
                    rowData[1] = timeFormatter.format(caissez.getDateOpen());
                    rowData[2] = dateFormatter.format(caissez.getDateClose());
                    rowData[3] = timeFormatter.format(caissez.getDateClose());
                    rowData[4] = caissez.getUser_open().getName();
                    rowData[5] = caissez.getUser_close().getName();
                    rowData[6] = Formats.CURRENCY.formatValue(caissez.getHtAmount());
                    rowData[7] = Formats.CURRENCY.formatValue( caissez.getTaxAmount());
                    rowData[8] = Formats.CURRENCY.formatValue(caissez.getTtcAmount());
                    modelCaisse.addRow(rowData);
                }
                jTablecaisses.setModel(modelCaisse);
            } else{
                jPanelTableCaisse.removeAll();
                jPanelTableCaisse.add(jCaisseEmpty,BorderLayout.CENTER);
                jScrollPane2.setVisible(false);
                jCaisseEmpty.setVisible(true);
                jPanelTableCaisse.revalidate();
                jPanelTableCaisse.repaint();
            }
        }
    }

    /**
     * Each of these print methods formats one stored amount with Formats.CURRENCY.
     */
    public String printCash() {
        return  Formats.CURRENCY.formatValue(cash);
    }

    public String printCheque() {
        return  Formats.CURRENCY.formatValue(cheque);
    }

    public String printCard() {
        return  Formats.CURRENCY.formatValue(card);
    }

    public String printFree() {
        return  Formats.CURRENCY.formatValue(free);
    }

    public  String  printDebit() {
        return  Formats.CURRENCY.formatValue(debt);
    }

    public  String  printCashMonth() {
        return  Formats.CURRENCY.formatValue(cashMonth);
    }

    public String printChequeMonth() {
        return  Formats.CURRENCY.formatValue(chequeMonth);
    }

    public String printCardMonth() {
        return  Formats.CURRENCY.formatValue(cardMonth);
    }

    public String printFreeMonth() {
        return  Formats.CURRENCY.formatValue(freeMonth);
    }

    public  String  printDebitMonth() {
        return  Formats.CURRENCY.formatValue(debtMonth);
    }

    /**
     * loadOrder uses this for the total label, so the label shows the sum of paid tickets only.
     */
    public String  printTotalOrder() {
        return  Formats.CURRENCY.formatValue(totalOrder);
    }

    public String  printTotalOrderMonth() {
        return  Formats.CURRENCY.formatValue(totalOrderMonth);
    }

    /**
     * Formats DateUtils.getToday() as day/month/year, with a new formatter on each call.
     */
    public String printDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(DateUtils.getToday());
    }
    
    /**
     * Joins the month name and the year fixed in init; for example, Mars with year Y gives "Mars
     * Y".
     */
    public String printDateMonth() {
        return month.getName() +" "+ year;
    }
    
    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * caisse and orderPending are read before the loads. The three close buttons are enabled only
     * when a caisse exists and is open.
     */
    @Override
    public void activate() throws BasicException {
        
        caisse = dlSales.getCaisse(AppLocal.token);
        orderPending = dlSales.getNbOrderPending();
        // loadOrder runs first because it computes the figures the close handlers use.
        loadOrder();
        loadCaisseZ();
        // Each activation starts on the ongoing-history tab.
        loadHistory();
        jResetJ.setEnabled(caisse != null && caisse.isOuverte());
        jResetA.setEnabled(caisse != null && caisse.isOuverte());
        jResetM.setEnabled(caisse != null && caisse.isOuverte());
        
    }
    
    @Override
    public boolean deactivate()  {
        // Leaving the panel is never refused.
        return true;
    }
    
    public String getResourceAsXML(String sresourcename){
        return dlSystem.getResourceAsXML(sresourcename);
    }

    @Override
    public String getTitle() {
        return "Historique";
    }
    
    
    /**
     * Puts jPanelHistory alone into jPanelHistories. The pressed tab's button gets the first
     * colour and the other button the second.
     */
    public void loadHistory(){
        jPanelHistories.removeAll();
        jPanelHistories.add(jPanelHistory,BorderLayout.CENTER);
        jPanelHistory.setVisible(true);
        jPanelHistoryZ.setVisible(false);
        jPanelHistories.revalidate();
        jPanelHistories.repaint();
        jBtnHistory.setBackground(new Color(89, 171, 227));
        jBtnHistoryZ.setBackground(new Color(129,207,224));
    }
    
    /**
     * Mirror of loadHistory for the CaisseZ tab: jPanelHistoryZ alone in jPanelHistories, with the
     * button colours swapped.
     */
    public void loadHistoryZ(){
        jPanelHistories.removeAll();
        jPanelHistories.add(jPanelHistoryZ,BorderLayout.CENTER);
        jPanelHistory.setVisible(false);
        jPanelHistoryZ.setVisible(true);
        jPanelHistories.revalidate();
        jPanelHistories.repaint();
        jBtnHistoryZ.setBackground(new Color(89, 171, 227));
        jBtnHistory.setBackground(new Color(129,207,224));

    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every component; init runs afterwards and replaces the placeholder table models
        // set here.
        jPanelTitle = new javax.swing.JPanel();
        jPanelBtn = new javax.swing.JPanel();
        jBtnHistory = new javax.swing.JButton();
        jBtnHistoryZ = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanelHistories = new javax.swing.JPanel();
        jPanelHistoryZ = new javax.swing.JPanel();
        jPanelCalendar = new javax.swing.JPanel();
        jlistYear = new javax.swing.JComboBox<>();
        jlistMonth = new javax.swing.JComboBox<>();
        jPanelTableCaisse = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTablecaisses = new javax.swing.JTable();
        jCaisseEmpty = new javax.swing.JLabel();
        jPanelHistory = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        numberOrder = new javax.swing.JLabel();
        jLabeltotalOrder = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        jPrintDay = new javax.swing.JButton();
        jResetJ = new javax.swing.JButton();
        jResetM = new javax.swing.JButton();
        jResetA = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        jCancel = new javax.swing.JButton();
        jDetail = new javax.swing.JButton();
        jPrint = new javax.swing.JButton();
        jPanelTableHistory = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableOrders = new javax.swing.JTable();
        jOrderEmpty = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(153, 153, 153)));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(815, 40));
        jPanelTitle.setLayout(new java.awt.BorderLayout());

        jPanelBtn.setPreferredSize(new java.awt.Dimension(300, 0));
        jPanelBtn.setLayout(new java.awt.GridLayout(1, 0, 5, 5));

        jBtnHistory.setBackground(new java.awt.Color(129, 207, 224));
        jBtnHistory.setText("Historique En cours");
        jBtnHistory.setBorderPainted(false);
        jBtnHistory.setFocusPainted(false);
        jBtnHistory.setRequestFocusEnabled(false);
        jBtnHistory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnHistoryActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBtnHistory);

        jBtnHistoryZ.setBackground(new java.awt.Color(129, 207, 224));
        jBtnHistoryZ.setText("Historique Z Caisse");
        jBtnHistoryZ.setBorderPainted(false);
        jBtnHistoryZ.setFocusPainted(false);
        jBtnHistoryZ.setRequestFocusEnabled(false);
        jBtnHistoryZ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnHistoryZActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBtnHistoryZ);

        jPanelTitle.add(jPanelBtn, java.awt.BorderLayout.LINE_START);

        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14)); // NOI18N
        jLabel1.setText("Historique");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel8.add(jLabel1);

        jPanelTitle.add(jPanel8, java.awt.BorderLayout.CENTER);

        add(jPanelTitle, java.awt.BorderLayout.PAGE_START);

        jPanelHistories.setLayout(new java.awt.BorderLayout());

        jPanelHistoryZ.setLayout(new java.awt.BorderLayout());

        jPanelCalendar.setPreferredSize(new java.awt.Dimension(0, 40));
        java.awt.FlowLayout flowLayout1 = new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT);
        jPanelCalendar.setLayout(flowLayout1);

        jlistYear.setPreferredSize(new java.awt.Dimension(150, 30));
        // Changing the year or the month reloads the CaisseZ table through loadCaisseZ.
        jlistYear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jlistYearActionPerformed(evt);
            }
        });
        jPanelCalendar.add(jlistYear);

        jlistMonth.setPreferredSize(new java.awt.Dimension(150, 30));
        jlistMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jlistMonthActionPerformed(evt);
            }
        });
        jPanelCalendar.add(jlistMonth);

        jPanelHistoryZ.add(jPanelCalendar, java.awt.BorderLayout.PAGE_START);

        jPanelTableCaisse.setLayout(new java.awt.BorderLayout());

        // Four-column placeholder model that init replaces with modelCaisse.
        jTablecaisses.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // A click on a row opens the matching CaisseZ through jTablecaissesMouseClicked.
        jTablecaisses.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTablecaissesMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(jTablecaisses);

        jPanelTableCaisse.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jCaisseEmpty.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 18)); // NOI18N
        jCaisseEmpty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jCaisseEmpty.setText("Aucune Z caisse pour cette date");
        // jCaisseEmpty goes into the same CENTER slot as the scroll pane; loadCaisseZ later
        // removes both and adds back only the one to show.
        jPanelTableCaisse.add(jCaisseEmpty, java.awt.BorderLayout.CENTER);

        jPanelHistoryZ.add(jPanelTableCaisse, java.awt.BorderLayout.CENTER);

        // jPanelHistoryZ and jPanelHistory both go into the CENTER of jPanelHistories; loadHistory
        // and loadHistoryZ rebuild it with only one of them.
        jPanelHistories.add(jPanelHistoryZ, java.awt.BorderLayout.CENTER);

        jPanelHistory.setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel3.setPreferredSize(new java.awt.Dimension(0, 40));
        jPanel3.setLayout(new java.awt.BorderLayout());

        numberOrder.setText("jLabel1");
        numberOrder.setPreferredSize(new java.awt.Dimension(300, 14));
        jPanel3.add(numberOrder, java.awt.BorderLayout.LINE_START);

        jLabeltotalOrder.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabeltotalOrder.setText("jLabel2");
        jLabeltotalOrder.setPreferredSize(new java.awt.Dimension(150, 14));
        jPanel3.add(jLabeltotalOrder, java.awt.BorderLayout.LINE_END);

        jPanel2.add(jPanel3, java.awt.BorderLayout.PAGE_START);

        // The X Caisse button and the daily, monthly and yearly Z buttons; the constructor
        // finishes their look.
        jPrintDay.setText("X Caisse");
        jPrintDay.setPreferredSize(new java.awt.Dimension(200, 40));
        jPrintDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPrintDayActionPerformed(evt);
            }
        });
        jPanel5.add(jPrintDay);

        jResetJ.setText("Z Jounalier");
        jResetJ.setPreferredSize(new java.awt.Dimension(200, 40));
        jResetJ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jResetJActionPerformed(evt);
            }
        });
        jPanel5.add(jResetJ);

        jResetM.setText("Z Mensuel");
        jResetM.setPreferredSize(new java.awt.Dimension(200, 40));
        jResetM.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jResetMActionPerformed(evt);
            }
        });
        jPanel5.add(jResetM);

        jResetA.setText("Z Annuel");
        jResetA.setPreferredSize(new java.awt.Dimension(200, 40));
        jResetA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jResetAActionPerformed(evt);
            }
        });
        jPanel5.add(jResetA);

        jPanel2.add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2, java.awt.BorderLayout.PAGE_END);

        jPanel4.setPreferredSize(new java.awt.Dimension(1177, 40));
        java.awt.FlowLayout flowLayout2 = new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT);
        jPanel4.setLayout(flowLayout2);

        // The cancel, detail and print buttons act on currentOrder; the selection listener and
        // loadOrder show or hide them.
        jCancel.setBackground(new java.awt.Color(240, 52, 52));
        jCancel.setText("Annuler");
        jCancel.setFocusPainted(false);
        jCancel.setPreferredSize(new java.awt.Dimension(100, 35));
        jCancel.setRequestFocusEnabled(false);
        jCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCancelActionPerformed(evt);
            }
        });
        jPanel4.add(jCancel);

        jDetail.setBackground(new java.awt.Color(3, 201, 169));
        jDetail.setText("Detail");
        jDetail.setFocusPainted(false);
        jDetail.setPreferredSize(new java.awt.Dimension(100, 35));
        jDetail.setRequestFocusEnabled(false);
        jDetail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDetailActionPerformed(evt);
            }
        });
        jPanel4.add(jDetail);

        jPrint.setBackground(new java.awt.Color(162, 222, 208));
        jPrint.setText("Imprimer Ticket");
        jPrint.setFocusPainted(false);
        jPrint.setPreferredSize(new java.awt.Dimension(150, 35));
        jPrint.setRequestFocusEnabled(false);
        jPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPrintActionPerformed(evt);
            }
        });
        jPanel4.add(jPrint);

        jPanel1.add(jPanel4, java.awt.BorderLayout.PAGE_START);

        jPanelTableHistory.setLayout(new java.awt.BorderLayout());

        // Placeholder model that init replaces with modelOrder.
        jTableOrders.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(jTableOrders);

        jPanelTableHistory.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jOrderEmpty.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 18)); // NOI18N
        jOrderEmpty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jOrderEmpty.setText("Vous passez aucune commande depuis l'ouverture");
        // Same shared CENTER slot as for the CaisseZ table; loadOrder keeps only the scroll pane
        // or only this label.
        jPanelTableHistory.add(jOrderEmpty, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanelTableHistory, java.awt.BorderLayout.CENTER);

        jPanelHistory.add(jPanel1, java.awt.BorderLayout.CENTER);

        // jPanel6 and jPanel7 are empty side margins.
        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jPanelHistory.add(jPanel6, java.awt.BorderLayout.LINE_START);

        jPanel7.setPreferredSize(new java.awt.Dimension(10, 100));

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jPanelHistory.add(jPanel7, java.awt.BorderLayout.LINE_END);

        jPanelHistories.add(jPanelHistory, java.awt.BorderLayout.CENTER);

        add(jPanelHistories, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Calls JXCaisse.showMessage with null where the table click handler passes the selected
     * CaisseZ. Errors are only logged.
     */
    private void jPrintDayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jPrintDayActionPerformed
        try {
            JXCaisse.showMessage(this, m_App, null);
        } catch (BasicException | IOException ex) {
            Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_jPrintDayActionPerformed

    /**
     * Daily close. The steps are: open check, pending check, confirmation, closing amount from
     * jPopupCloseCaisse, updating caisse, building a CaisseZ, then closeCaisse and resetNumber,
     * printing, and finally closing the app view.
     */
    private void jResetJActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jResetJActionPerformed
            if(caisse.isOuverte()){
                if(orderPending > 0){
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci d'encaisser toutes les commandes en attente avant la fermeture de la caisse.",1500,NPosition.CENTER);
                } else {
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez fermer la caisse ?","Warning",dialogButton);
                    if(dialogResult == JOptionPane.YES_OPTION){
                        // A failure in the popup leaves caisse untouched and stops the close here.
                        double fondClose = 0;
                        try {
                            fondClose = jPopupCloseCaisse.showMessage(this);
                        } catch (BasicException | IOException ex) {
                            Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "La fermeture de la caisse a échoué.",1500,NPosition.CENTER);
                            return;
                        }
                        // The caisse fields are set before the CaisseZ is built, because the
                        // record copies the close date and the closing user from caisse.
                        caisse.setOuverte(false);
                        caisse.setDateClose(new Date());
                        caisse.setUser_close(m_App.getAppUserView().getUser().getUserInfo());
                        caisse.setFond_close(fondClose);
                        CaisseZ caisseZ = new CaisseZ();
                        caisseZ.setDateClose(caisse.getDateClose());
                        caisseZ.setDateOpen(caisse.getDateOpen());
                        caisseZ.setCaisse(caisse.getId());
                        caisseZ.setUser_close_id(caisse.getUser_close().getId());
                        caisseZ.setUser_open_id(caisse.getUser_open_id());
                        // The amounts come from the last loadOrder: HT and tax from the merged
                        // allTaxes, and TTC from caNet.
                        caisseZ.setHtAmount(htAmount);
                        caisseZ.setTaxAmount(taxAmount);
                        caisseZ.setTtcAmount(caNet);
                        try {
                            // false as the third argument; the yearly handler is the only one that
                            // passes true.
                            dlSales.closeCaisse(caisse,caisseZ,false,allTaxes);
                            dlSales.resetNumber();
                        } catch (BasicException ex) {
                            Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
                            // On a persistence failure the open flag is set back, so the panel
                            // still treats the caisse as open, and nothing is printed.
                            caisse.setOuverte(true);
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "La fermeture de la caisse a échoué.",1500,NPosition.CENTER);
                            return;
                        }
                        // Printing and closing the app view happen only after the database calls
                        // have succeeded.
                        PrinterHelper printer = new PrinterHelper();
                        printer.printCloseCaisse(m_iSales, caNet, caCanceled, taxAmount, payments, allTaxes, users, caisse);
                        m_App.closeAppView();
                    }
                }
            }
    }//GEN-LAST:event_jResetJActionPerformed

    /**
     * Works only with a selected ticket. After a yes in the confirmation, a modal dialog asks for
     * the cancellation reason.
     */
    private void jCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCancelActionPerformed
        if(currentOrder != null){
           int dialogButton = JOptionPane.YES_NO_OPTION;
           int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez vraiment annuler cette commande ?","Annulation",dialogButton);
           if(dialogResult == JOptionPane.YES_OPTION){
               // Modal, with a new frame as owner, so setVisible at the end blocks until the ok
               // handler disposes the dialog.
               JDialog dialog =  new JDialog(new JFrame(), true);
               dialog.setTitle("annuler la commande");
               try {
                   // A missing or unreadable icon is only logged; the dialog still opens.
                   dialog.setIconImage(ImageIO.read(getClass().getClassLoader().getResource("com/telvozo/images/favicon.png")));
               } catch (IOException ex) {
                   Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
               }
               JTextArea textReason = new JTextArea();
               JButton btnCancel = new JButton("ok");
               // The ok button cancels the ticket with the typed reason, reloads the list with
               // loadOrder (which clears currentOrder) and disposes the dialog whether or not the
               // cancel succeeded.
               btnCancel.addActionListener(new ActionListener() {
                   public void actionPerformed(ActionEvent evt) {
                        try {
                            dlSales.cancelOrderPaid(currentOrder.getId(),textReason.getText());
                            loadOrder();
                            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.",1500,NPosition.CENTER);
                        } catch (BasicException ex) {
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenue.",1500,NPosition.CENTER);
                        }  
                        dialog.dispose();
                    }
                });
               JPanel panelBody = new JPanel();
               JPanel panelComment = new JPanel();
               JPanel panelButton = new JPanel();
               JPanel panelHeader = new JPanel();
               JPanel panelBefore = new JPanel();
               JPanel panelAfter = new JPanel();
               JLabel labelReason = new JLabel("raison d'annulation");
               panelHeader.setLayout(new BorderLayout());
               dialog.setPreferredSize(new Dimension(500, 200));
               panelHeader.setPreferredSize(new Dimension(480, 40));
               panelHeader.add(labelReason,BorderLayout.CENTER);
               panelBody.setLayout(new BorderLayout());
               panelComment.setLayout(new BorderLayout());
               panelButton.setLayout(new BorderLayout());
               panelComment.add(textReason,BorderLayout.CENTER);
               btnCancel.setPreferredSize(new Dimension(100, 40));
               panelButton.add(btnCancel, BorderLayout.LINE_END);
               panelButton.setPreferredSize( new Dimension(480, 50));
              
               panelAfter.setPreferredSize( new Dimension(10, 200));
               panelBefore.setPreferredSize( new Dimension(10, 200));
               JPanel panelCancel = new JPanel();
               panelCancel.setLayout(new BorderLayout());
               panelCancel.add(panelHeader, BorderLayout.PAGE_START);
               panelCancel.add(panelComment, BorderLayout.CENTER);
               panelCancel.add(panelButton,BorderLayout.PAGE_END);
               // panelAfter and panelBefore act as side margins around the form.
               dialog.add(panelCancel, BorderLayout.CENTER);
               dialog.add(panelAfter, BorderLayout.LINE_START);
               dialog.add(panelBefore, BorderLayout.LINE_END);
               dialog.pack();
               // A null argument centres the dialog on the screen.
               dialog.setLocationRelativeTo(null);
               dialog.setVisible(true);
           }
       }
    }//GEN-LAST:event_jCancelActionPerformed

    private void jlistYearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jlistYearActionPerformed
        try {
            loadCaisseZ();
        } catch (BasicException ex) {
            Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_jlistYearActionPerformed

    private void jBtnHistoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnHistoryActionPerformed
        loadHistory();
    }//GEN-LAST:event_jBtnHistoryActionPerformed

    private void jBtnHistoryZActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnHistoryZActionPerformed
        loadHistoryZ();
    }//GEN-LAST:event_jBtnHistoryZActionPerformed

    private void jlistMonthActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jlistMonthActionPerformed
        try {
            loadCaisseZ();
        } catch (BasicException ex) {
            Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_jlistMonthActionPerformed

    /**
     * Monthly close: the same steps as the daily close but without its isOuverte test, so it
     * depends on activate having disabled the button when the caisse is not open. closeCaisse
     * receives false.
     */
    private void jResetMActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jResetMActionPerformed
        if(orderPending > 0){
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci d'encaisser toutes les commandes en attente avant la fermeture de la caisse.",1500,NPosition.CENTER);
        } else {
            int dialogButton = JOptionPane.YES_NO_OPTION;
            int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez fermer la caisse ?","Warning",dialogButton);
            if(dialogResult == JOptionPane.YES_OPTION){
                double fondClose = 0;
                try {
                    fondClose = jPopupCloseCaisse.showMessage(this);
                } catch (BasicException | IOException ex) {
                    Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "La fermeture de la caisse a échoué.",1500,NPosition.CENTER);
                    return;
                }
                caisse.setOuverte(false);
                caisse.setDateClose(new Date());
                caisse.setUser_close(m_App.getAppUserView().getUser().getUserInfo());
                caisse.setFond_close(fondClose);
                CaisseZ caisseZ = new CaisseZ();
                caisseZ.setDateClose(caisse.getDateClose());
                caisseZ.setDateOpen(caisse.getDateOpen());
                caisseZ.setCaisse(caisse.getId());
                caisseZ.setUser_close_id(caisse.getUser_close().getId());
                caisseZ.setUser_open_id(caisse.getUser_open_id());
                caisseZ.setHtAmount(htAmount);
                caisseZ.setTaxAmount(taxAmount);
                caisseZ.setTtcAmount(caNet);
                try {
                    dlSales.closeCaisse(caisse,caisseZ,false,allTaxes);
                    dlSales.resetNumber();
                } catch (BasicException ex) {
                    Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
                    caisse.setOuverte(true);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "La fermeture de la caisse a échoué.",1500,NPosition.CENTER);
                    return;
                }
                PrinterHelper printer = new PrinterHelper();
                printer.printCloseCaisse(m_iSales, caNet, caCanceled, taxAmount, payments, allTaxes, users, caisse);
                m_App.closeAppView();
            }
        }
    }//GEN-LAST:event_jResetMActionPerformed

    /**
     * Yearly close: the same steps as the monthly close, except that closeCaisse receives true as
     * its third argument.
     */
    private void jResetAActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jResetAActionPerformed
        if(orderPending > 0){
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci d'encaisser toutes les commandes en attente avant la fermeture de la caisse.",1500,NPosition.CENTER);
        } else {
            int dialogButton = JOptionPane.YES_NO_OPTION;
            int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez fermer la caisse ?","Warning",dialogButton);
            if(dialogResult == JOptionPane.YES_OPTION){
                double fondClose = 0;
                try {
                    fondClose = jPopupCloseCaisse.showMessage(this);
                } catch (BasicException | IOException ex) {
                    Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "La fermeture de la caisse a échoué.",1500,NPosition.CENTER);
                    return;
                }
                caisse.setOuverte(false);
                caisse.setDateClose(new Date());
                caisse.setUser_close(m_App.getAppUserView().getUser().getUserInfo());
                caisse.setFond_close(fondClose);
                CaisseZ caisseZ = new CaisseZ();
                caisseZ.setDateClose(caisse.getDateClose());
                caisseZ.setDateOpen(caisse.getDateOpen());
                caisseZ.setCaisse(caisse.getId());
                caisseZ.setUser_close_id(caisse.getUser_close().getId());
                caisseZ.setUser_open_id(caisse.getUser_open_id());
                caisseZ.setHtAmount(htAmount);
                caisseZ.setTaxAmount(taxAmount);
                caisseZ.setTtcAmount(caNet);
                try {
                    dlSales.closeCaisse(caisse,caisseZ,true,allTaxes);
                    dlSales.resetNumber();
                } catch (BasicException ex) {
                    Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
                    caisse.setOuverte(true);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "La fermeture de la caisse a échoué.",1500,NPosition.CENTER);
                    return;
                }
                PrinterHelper printer = new PrinterHelper();
                printer.printCloseCaisse(m_iSales, caNet, caCanceled, taxAmount, payments, allTaxes, users, caisse);
                m_App.closeAppView();
            }
        }
    }//GEN-LAST:event_jResetAActionPerformed

    /**
     * Passes currentOrder to JDetail.showMessage; both kinds of error are only logged.
     */
    private void jDetailActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDetailActionPerformed
        try {
            JDetail.showMessage(this, m_App,currentOrder);
        } catch (BasicException ex) {
            Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_jDetailActionPerformed

    /**
     * The selected row index maps onto caisses by position, because loadCaisseZ adds rows in list
     * order.
     */
    private void jTablecaissesMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTablecaissesMouseClicked
        int line = jTablecaisses.getSelectedRow();
        System.out.println("_+_+_+_+_+_"+line);
        CaisseZ caisseZ = caisses.get(line);
        try {
            JXCaisse.showMessage(this, m_App,caisseZ);
        } catch (BasicException ex) {
            Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_jTablecaissesMouseClicked

    /**
     * Prints only a selected ticket that has at least one line; the selection listener loads those
     * lines.
     */
    private void jPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jPrintActionPerformed
        if(currentOrder != null && currentOrder.getLinesCount() > 0){
            PrinterHelper printer = new PrinterHelper();
            printer.printCaisseTickets(currentOrder.getNumero_order(),currentOrder,enteteTicket);
            try {
                // The counter is incremented after printing and the entete is then reloaded, so a
                // later print of the same ticket uses the refreshed entete.
                dlSales.incrementPrinter(currentOrder.getId());
                enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());
            } catch (BasicException ex) {
                Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_jPrintActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jBtnHistory;
    private javax.swing.JButton jBtnHistoryZ;
    private javax.swing.JButton jCancel;
    private javax.swing.JLabel jCaisseEmpty;
    private javax.swing.JButton jDetail;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabeltotalOrder;
    private javax.swing.JLabel jOrderEmpty;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanelBtn;
    private javax.swing.JPanel jPanelCalendar;
    private javax.swing.JPanel jPanelHistories;
    private javax.swing.JPanel jPanelHistory;
    private javax.swing.JPanel jPanelHistoryZ;
    private javax.swing.JPanel jPanelTableCaisse;
    private javax.swing.JPanel jPanelTableHistory;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JButton jPrint;
    private javax.swing.JButton jPrintDay;
    private javax.swing.JButton jResetA;
    private javax.swing.JButton jResetJ;
    private javax.swing.JButton jResetM;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable jTableOrders;
    private javax.swing.JTable jTablecaisses;
    private javax.swing.JComboBox<com.telvozo.pos.ticket.MonthInfo> jlistMonth;
    private javax.swing.JComboBox<Integer> jlistYear;
    private javax.swing.JLabel numberOrder;
    // End of variables declaration//GEN-END:variables

}
