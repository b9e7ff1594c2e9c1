/*
 * Restaurant floor-plan screen with two modes, chosen by AppLocal.confTable. In layout mode the
 * user picks a shape tool, clicks the floor to place items, drags them, edits their number and
 * covers, and saves the room with its item list through dlSales. In service mode, clicking a free
 * table hands it to the cash-register task through AppLocal. Clicking an occupied table loads its
 * ticket into a side panel with cancel, transfer, update, reclaim, print and pay actions. init
 * must run before activate; activate reloads rooms, selecting a room loads its tables, and
 * loadTables redraws them from the shared fields tables, counter, type, salleCurrent and
 * currentTicket.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.CustomJButton;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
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
import com.telvozo.pos.payment.JPaymentDialog;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.ProDefaultTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Screen component that the host application drives through init, getBean, activate, deactivate,
 * getTitle and getComponent, and that returns itself from both getBean and getComponent.
 */
public class JPanelTable extends JPanel implements ListSelectionListener, JPanelView, BeanFactoryApp {

    /**
     * Host application view, the source of the data beans, the logged-in user and the task
     * switcher; it is null until init runs.
     */
    protected AppView m_App;

    protected DataLogicSystem dlSystem;
    /**
     * Data access for rooms, tables, tickets, printers and payments, used by every load, save and
     * order action here.
     */
    protected DataLogicSales dlSales;

    /**
     * Placement tool chosen in the side bar: "rectangle", "cercle", "comptoir" or "plante". While
     * null, clicks on the floor add nothing. The refresh button, loadCatalog and each room
     * selection reset it to null.
     */
    private String type;
    /**
     * Items drawn on the floor and handed to addSalle or updateSalle on save. After a room is
     * selected this is the same list object as tablesDB, so changes made here also change that
     * list.
     */
    private List<TableInfo> tables;
    /**
     * Items of the selected room as last read from the database; assigned to tables after each
     * reload.
     */
    private List<TableInfo> tablesDB;
    /**
     * Every table across all rooms; it is read only to work out counter from its last element.
     */
    private List<TableInfo> allTables;
    /**
     * Rooms shown in the room list, reloaded by loadCatalog.
     */
    private List<SALLEINFO> salles;
    /**
     * Room being edited. When it is null, save creates a new room from the text field; otherwise
     * save renames and updates this one.
     */
    private SALLEINFO salleCurrent;
    /**
     * Number given to the next placed item. It is set to the last table's number in allTables plus
     * one; for example, if the last number is 12, the next item gets 13. Each floor click with a
     * tool selected then adds one more.
     */
    private int counter;
    /**
     * Ticket of the occupied table last clicked in service mode; the cancel, transfer, update,
     * reclaim, print and pay handlers all read it.
     */
    private TicketInfo currentTicket;
    /**
     * Ticket header loaded with currentTicket and passed to the receipt and credit-note printing
     * calls.
     */
    private EnteteInfo enteteTicket;
    /**
     * Tax lines of currentTicket, loaded only when a round table is clicked.
     */
    private List<TaxLineTicket> taxesTicket;

    /**
     * True when the user holds permission key "3"; loadOrder then shows the Annuler button.
     */
    private boolean cancel;
    /**
     * True when the user holds permission key "4"; loadOrder then shows the transfer button for
     * orders not yet transferred.
     */
    private boolean transfert;

    /**
     * User data access, used for permission checks and for listing the users an order can be
     * transferred to.
     */
    protected DataLogicAdmin dlUsers;

    /**
     * Three-column model (article, quantity, price) for the order lines; init installs it on
     * jTableDetails and loadOrder refills it.
     */
    protected DefaultTableModel modelDetail;

    /**
     * Distinct printers for the current ticket's items; prepareReclame clears and rebuilds it
     * before each reclaim print.
     */
    protected List<PrinterInfo> printers;

    /**
     * Builds the widget tree, then starts with only the room list shown on the right and the order
     * panel hidden. The data lists other than tables are created later by init.
     */
    public JPanelTable() {

        initComponents();
        // The title row is left-aligned and the room-name and save bar is right-aligned.
        jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        type = null;
        tables = new ArrayList<>();
        // initComponents puts both the order panel and the room list in the CENTER of jPanelRight.
        // Clearing the panel and adding the list back leaves a single child, so the list alone is
        // laid out.
        jPanelRight.removeAll();
        jPanelRight.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.setVisible(true);
        jPanelOrder.setVisible(false);
        jPanelRight.revalidate();
        jPanelRight.repaint();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");
        dlUsers = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        salles = new ArrayList<>();
        tables = new ArrayList<>();
        tablesDB = new ArrayList<>();
        allTables = new ArrayList<>();
        printers = new ArrayList<>();
        salleCurrent = null;

        currentTicket = null;
        enteteTicket = null;
        taxesTicket = new ArrayList<>();

        modelDetail = new ProDefaultTableModel();
        // The column order must match the rowData slots filled in loadOrder: product name,
        // multiplier text, value text.
        String[] columnsDetails = {"Article", "Quantité", "Prix"};
        modelDetail.setColumnIdentifiers(columnsDetails);
        jTableDetails.setModel(modelDetail);
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;

    }

    @Override
    public void activate() throws BasicException {
        cancel = dlUsers.hasPermission(m_App.getAppUserView().getUser().getId(), "3");
        transfert = dlUsers.hasPermission(m_App.getAppUserView().getUser().getId(), "4");
        loadCatalog();
        // In service mode the tools, the save bar, the add-room button and the close button are
        // hidden. The main panel is rebuilt with the right column at 200 px, its width when only
        // the room list is shown.
        if (!AppLocal.confTable) {
            jPanelOutils.setVisible(false);
            jPanel2.setVisible(false);
            jBtnCloseOrder.setVisible(false);

            jLabel1.setVisible(false);
            add.setVisible(false);
            jLabelTitle.setText("Plan Restaurant");

            jPanelRight.removeAll();
            jPanelRight.add(jScrollPane1, BorderLayout.CENTER);
            jScrollPane1.setVisible(true);
            jPanelOrder.setVisible(false);
            jPanelRight.revalidate();
            jPanelRight.repaint();
            jBtnCloseOrder.setVisible(false);
            jPanelMain.removeAll();
            jPanelSallesOrder.setPreferredSize(new Dimension(200, 400));
            jPanelMain.add(jPanelOutils, BorderLayout.LINE_START);
            jPanelMain.add(jPanelSalle, BorderLayout.CENTER);
            jPanelMain.add(jPanelSallesOrder, BorderLayout.LINE_END);
            jPanelMain.revalidate();
            jPanelMain.repaint();

        } else {
            jPanelOutils.setVisible(true);
            jPanel2.setVisible(true);
            jBtnCloseOrder.setVisible(false);
            jLabel1.setVisible(true);
            add.setVisible(true);

            jLabelTitle.setText("Gestion Plan Restaurant");

        }
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public String getTitle() {
        if (!AppLocal.confTable) {
            return "Plan restaurant";
        } else {
            return "Gestion Plan restaurant";
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the selection is still moving are skipped, so only the final choice
        // scrolls.
        if (!e.getValueIsAdjusting()) {
            int i = m_jListSalles.getSelectedIndex();
            if (i >= 0) {

                // selecciono el rectangulo que contiene la salle
                Rectangle oRect = m_jListSalles.getCellBounds(i, i);

                // hago visible esa area en el scroll
                m_jListSalles.scrollRectToVisible(oRect);
            }
        }
    }

    /**
     * Round-table body: a panel that draws a 30x30 circle outline at its top-left corner.
     * loadTables gives it a preferred size of 30x30, so the circle fills it.
     */
    class Surface extends JPanel {

        /**
         * Only the oval outline is drawn; the background color comes from setBackground in
         * loadTables.
         */
        private void doDrawing(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            g.drawOval(0, 0, 30, 30);
        }

        @Override
        public void paintComponent(Graphics g) {
            // The superclass paints the background first, so the green or red fill sits under the
            // outline instead of covering it.
            super.paintComponent(g);
            doDrawing(g);
        }
    }

    /**
     * Rebuilds the floor from the tables list. Every item becomes a 60x60 panel at its stored x
     * and y; jPanelTables has a null layout, so setBounds alone places it. Each panel's listeners
     * capture their own TableInfo, so drags and dialog edits write straight into that object and
     * reach the database only on save. Items with any other type string are skipped. Every change
     * to tables is followed by a call here.
     */
    public void loadTables() {
        jPanelTables.removeAll();

        for (TableInfo table : tables) {

            if ("rectangle".equals(table.getType())) {
                JPanel panel = new JPanel();
                JPanel panelTable = new JPanel();
                panel.setLayout(new FlowLayout());
                panelTable.setLayout(new BorderLayout());
                // The covers count is followed by "P"; the table number is centered in the white
                // body.
                JLabel labelPersonne = new JLabel(String.valueOf(table.getNumber_person()) + "P");
                JLabel labelNumero = new JLabel(String.valueOf(table.getNumber()));
                labelNumero.setHorizontalAlignment(SwingConstants.CENTER);
                panelTable.add(labelNumero, BorderLayout.CENTER);
                panelTable.setBackground(Color.WHITE);
                panelTable.setPreferredSize(new Dimension(50, 30));

                labelPersonne.setPreferredSize(new Dimension(50, 10));

                panel.add(labelPersonne);
                panel.add(panelTable);
                panel.setBorder(BorderFactory.createLineBorder(new Color(154, 205, 50)));

                // Red marks an unavailable table only in service mode. In layout mode every table
                // stays green, so occupancy does not show while editing.
                if (!AppLocal.confTable && !table.isAvailable()) {
                    panel.setBackground(Color.RED);
                } else {
                    panel.setBackground(new Color(154, 205, 50));
                }
                jPanelTables.add(panel);
                // Bounds are set after the panel is added; with a null layout the panel would
                // otherwise have zero size and stay invisible.
                panel.setBounds(table.getX(), table.getY(), 60, 60);
                // Dragging is wired only in layout mode, so tables cannot be moved during service.
                if (AppLocal.confTable) {
                    panel.addMouseMotionListener(
                            new MouseMotionAdapter() {
                        @Override
                        public void mouseDragged(MouseEvent me) {
                            // Shifting the event by the panel's own location turns panel-relative
                            // coordinates into floor coordinates. A press at (5,5) on a panel at
                            // (100,40) becomes (105,45), and the panel's top-left corner moves
                            // there. x and y are stored on the TableInfo so that save keeps the
                            // new position.
                            me.translatePoint(me.getComponent().getLocation().x, me.getComponent().getLocation().y);
                            panel.setLocation(me.getX(), me.getY());
                            table.setX(me.getX());
                            table.setY(me.getY());
                        }
                    }
                    );
                }
                // This listener is attached in both modes; each branch tests click count, mode and
                // availability when the click happens.
                panel.addMouseListener(new MouseListener() {
                    @Override
                    public void mouseClicked(MouseEvent me) {
                        // Free table in service mode: the table is stored in AppLocal.table for
                        // the cash-register task, and that task is shown.
                        if (me.getClickCount() == 1 && !AppLocal.confTable && table.isAvailable()) {

                            AppLocal.table = table;
                            m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                            // view_back takes the view that was current before the switch, and
                            // only then is view_current set to the cash-register task.
                            AppLocal.view_back = AppLocal.view_current;
                            AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                        }
                        // Occupied table in service mode: its ticket opens in the side panel.
                        if (me.getClickCount() == 1 && !AppLocal.confTable && !table.isAvailable()) {
                            try {
                                boolean display = false;
                                // The first ticket returned for this table is used; if none is
                                // returned, currentTicket becomes null.
                                currentTicket = dlSales.loadTicketByTable(table.getId()).stream().findFirst().orElse(null);
                                if (currentTicket != null) {
                                    enteteTicket = dlSales.getEnteteByTicket(currentTicket.getId());

                                    // A user whose role is "2" sees the ticket only when they are
                                    // its owner, compared by user id; users with any other role
                                    // always see it.
                                    if ("2".equals(m_App.getAppUserView().getUser().getRole())) {
                                        if (m_App.getAppUserView().getUser().getId().equals(currentTicket.getUser().getId())) {
                                            display = true;
                                        }
                                    } else {
                                        display = true;
                                    }

                                    // Shows the order: the room list is swapped for the order
                                    // panel, the right column widens to 400 px and the close
                                    // button appears.
                                    if (display) {
                                        jPanelRight.removeAll();
                                        jPanelRight.add(jPanelOrder, BorderLayout.CENTER);
                                        jScrollPane1.setVisible(false);
                                        jPanelOrder.setVisible(true);
                                        jPanelRight.revalidate();
                                        jPanelRight.repaint();
                                        jBtnCloseOrder.setVisible(true);
                                        // The same three panels are removed and added back so that
                                        // the new preferred width of the right column is applied.
                                        jPanelMain.removeAll();
                                        jPanelSallesOrder.setPreferredSize(new Dimension(400, 400));
                                        jPanelMain.add(jPanelOutils, BorderLayout.LINE_START);
                                        jPanelMain.add(jPanelSalle, BorderLayout.CENTER);
                                        jPanelMain.add(jPanelSallesOrder, BorderLayout.LINE_END);
                                        jPanelMain.revalidate();
                                        jPanelMain.repaint();

                                        // Regular lines and external lines are merged into the
                                        // list returned by loadLines and set on the ticket before
                                        // loadOrder draws them.
                                        List<TicketLineInfo> lines = dlSales.loadLines(currentTicket.getId());
                                        lines.addAll(dlSales.getTicketLineExterne(currentTicket.getId()));
                                        currentTicket.setLines(lines);

                                        loadOrder(currentTicket);
                                    } else {
                                        jPanelRight.removeAll();
                                        jPanelRight.add(jScrollPane1, BorderLayout.CENTER);
                                        jScrollPane1.setVisible(true);
                                        jPanelOrder.setVisible(false);
                                        jPanelRight.revalidate();
                                        jPanelRight.repaint();
                                        jBtnCloseOrder.setVisible(false);
                                        jPanelMain.removeAll();
                                        jPanelSallesOrder.setPreferredSize(new Dimension(200, 400));
                                        jPanelMain.add(jPanelOutils, BorderLayout.LINE_START);
                                        jPanelMain.add(jPanelSalle, BorderLayout.CENTER);
                                        jPanelMain.add(jPanelSallesOrder, BorderLayout.LINE_END);
                                        jPanelMain.revalidate();
                                        jPanelMain.repaint();

                                    }
                                } else {
                                    // No ticket was found, so the order panel is closed through
                                    // the close-button handler, which does not use its event
                                    // argument.
                                    jBtnCloseOrderActionPerformed(null);
                                }
                            } catch (BasicException ex) {
                                Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        }

                        // Layout mode: opens a modal dialog to change the table number and covers,
                        // or to delete the table.
                        if (me.getClickCount() == 1 && AppLocal.confTable) {
                            // The dialog is modal, so setVisible at the end blocks until the
                            // dialog is disposed.
                            JDialog dialog = new JDialog(new JFrame(), true);
                            dialog.setTitle("Table");
                            try {
                                dialog.setIconImage(ImageIO.read(getClass().getClassLoader().getResource("com/telvozo/images/favicon.png")));
                            } catch (IOException ex) {
                                Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            dialog.setPreferredSize(new Dimension(400, 200));

                            JPanel panelBody = new JPanel();
                            panelBody.setLayout(new FlowLayout());
                            JPanel panelNumero = new JPanel();
                            panelNumero.setLayout(new FlowLayout());

                            JPanel panelPerson = new JPanel();
                            panelPerson.setLayout(new FlowLayout());

                            JPanel panelPersist = new JPanel();
                            panelPersist.setLayout(new GridLayout(1, 2));
                            JLabel titleNumber = new JLabel("Numéro table");

                            JLabel titlePersone = new JLabel("nombre de couverts");
                            final JTextField textNumber = new JTextField();
                            final JTextField textPerso = new JTextField();
                            JButton btnOK = new JButton("Valider");
                            btnOK.setRequestFocusEnabled(false);
                            btnOK.setFocusPainted(false);
                            btnOK.setBackground(new Color(218, 223, 225));
                            // -1 marks an unset value, so the text field is left empty for it.
                            if (table.getNumber() != -1) {
                                textNumber.setText(String.valueOf(table.getNumber()));
                            }
                            if (table.getNumber_person() != -1) {
                                textPerso.setText(String.valueOf(table.getNumber_person()));

                            }

                            // Both fields must parse as integers. The number is stored before the
                            // covers are parsed, so bad covers text leaves the new number on the
                            // TableInfo while the labels keep their old text. On bad input the
                            // dialog stays open after the error notice.
                            btnOK.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ae) {
                                    try {
                                        table.setNumber(Integer.parseInt(textNumber.getText()));
                                        table.setNumber_person(Integer.parseInt(textPerso.getText()));
                                    } catch (NumberFormatException ex) {
                                        new NotifyWindow(new JFrame(),
                                                NotifyType.ERROR_NOTIFICATION,
                                                "Merci de saisir des nombres.", 1500, NPosition.CENTER);
                                        return;
                                    }
                                    // The labels are updated in place; the floor is not rebuilt,
                                    // so the panel keeps its position.
                                    labelPersonne.setText(textPerso.getText() + " P");
                                    labelNumero.setText(textNumber.getText());
                                    dialog.dispose();
                                }

                            });

                            // Delete: an id of -1 means the item was never saved, so it is only
                            // removed from the list. A saved item is deleted from the database
                            // first; if that fails, the method returns and the list is unchanged.
                            JButton btnDelete = new JButton("Supprimer");
                            btnDelete.setRequestFocusEnabled(false);
                            btnDelete.setFocusPainted(false);
                            btnDelete.setBackground(new Color(218, 223, 225));
                            btnDelete.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ae) {

                                    if (table.getId() != -1) {
                                        try {

                                            dlSales.deleteTable(table.getId());
                                        } catch (BasicException ex) {
                                            Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                                            new NotifyWindow(new JFrame(),
                                                    NotifyType.ERROR_NOTIFICATION,
                                                    "une erreur est servenu.", 1500, NPosition.CENTER);
                                            return;
                                        }

                                    }

                                    // The floor is rebuilt from the shortened list, then the
                                    // dialog closes and a success notice is shown.
                                    tables.remove(table);
                                    loadTables();
                                    dialog.dispose();
                                    new NotifyWindow(new JFrame(),
                                            NotifyType.SUCCESS_NOTIFICATION,
                                            "Table supprimé.", 1500, NPosition.CENTER);
                                }

                            });
                            titlePersone.setPreferredSize(new Dimension(150, 50));
                            titleNumber.setPreferredSize(new Dimension(150, 50));
                            textNumber.setPreferredSize(new Dimension(100, 50));
                            textPerso.setPreferredSize(new Dimension(100, 50));

                            panelNumero.add(titleNumber);
                            panelNumero.add(textNumber);
                            panelPerson.add(titlePersone);
                            panelPerson.add(textPerso);
                            panelPersist.add(btnOK);
                            panelPersist.add(btnDelete);
                            panelPersist.setPreferredSize(new Dimension(300, 50));
                            panelPerson.setPreferredSize(new Dimension(300, 50));
                            panelNumero.setPreferredSize(new Dimension(300, 50));
                            panelBody.add(panelNumero);
                            panelBody.add(panelPerson);
                            panelBody.add(panelPersist);

                            // pack sizes the dialog from its preferred sizes; a null location
                            // target centers it on the screen.
                            dialog.add(panelBody, BorderLayout.CENTER);
                            dialog.pack();
                            dialog.setLocationRelativeTo(null);
                            dialog.setVisible(true);
                        }

                    }

                    // MouseListener requires all five methods; only clicks are handled.
                    @Override
                    public void mousePressed(MouseEvent me) {

                    }

                    @Override
                    public void mouseReleased(MouseEvent me) {

                    }

                    @Override
                    public void mouseEntered(MouseEvent me) {

                    }

                    @Override
                    public void mouseExited(MouseEvent me) {

                    }

                }
                );

            }
            // Round table: the same behavior as the rectangle, with a Surface circle as its body.
            // Both the outer and the inner panel are colored.
            if ("cercle".equals(table.getType())) {
                JPanel panel = new JPanel();
                Surface panelBar = new Surface();
                panel.setLayout(new FlowLayout(FlowLayout.CENTER));
                panelBar.setLayout(new BorderLayout());
                JLabel labelPersonne = new JLabel(String.valueOf(table.getNumber_person()) + "P");
                JLabel labelNumero = new JLabel(String.valueOf(table.getNumber()));
                labelNumero.setHorizontalAlignment(SwingConstants.CENTER);
                panelBar.add(labelNumero, BorderLayout.CENTER);
                panelBar.setPreferredSize(new Dimension(30, 30));

                labelPersonne.setPreferredSize(new Dimension(50, 10));

                panel.add(labelPersonne);
                panel.add(panelBar);

                panel.setBorder(BorderFactory.createLineBorder(new Color(154, 205, 50)));
                // Both panels are filled, so red or green shows around and inside the circle.
                if (!AppLocal.confTable && !table.isAvailable()) {
                    panelBar.setBackground(Color.RED);
                    panel.setBackground(Color.RED);
                } else {
                    panelBar.setBackground(new Color(154, 205, 50));
                    panel.setBackground(new Color(154, 205, 50));
                }
                jPanelTables.add(panel);

                panel.setBounds(table.getX(), table.getY(), 60, 60);

                if (AppLocal.confTable) {
                    panel.addMouseMotionListener(
                            new MouseMotionAdapter() {
                        // Same drag rule as for rectangles: the event is shifted into floor
                        // coordinates, the panel moves to the pointer, and the new position is
                        // written to the TableInfo.
                        public void mouseDragged(MouseEvent me) {
                            me.translatePoint(me.getComponent().getLocation().x, me.getComponent().getLocation().y);
                            panel.setLocation(me.getX(), me.getY());
                            table.setX(me.getX());
                            table.setY(me.getY());
                        }
                    }
                    );
                }
                // Attached in both modes; the branches below choose what a single click does.
                panel.addMouseListener(new MouseListener() {

                    @Override
                    public void mouseClicked(MouseEvent me) {

                        // A free round table opens the cash-register task, as for rectangles.
                        if (me.getClickCount() == 1 && !AppLocal.confTable && table.isAvailable()) {
                            AppLocal.table = table;

                            m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                            AppLocal.view_back = AppLocal.view_current;
                            AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                        }

                        // Occupied round table: loads the ticket and header as the rectangle does,
                        // and also loads the ticket's tax lines into taxesTicket.
                        if (me.getClickCount() == 1 && !AppLocal.confTable && !table.isAvailable()) {
                            try {
                                boolean display = false;
                                currentTicket = dlSales.loadTicketByTable(table.getId()).stream().findFirst().orElse(null);
                                if (currentTicket != null) {
                                    enteteTicket = dlSales.getEnteteByTicket(currentTicket.getId());
                                    // The tax lines are kept in taxesTicket, which no other method
                                    // shown here reads.
                                    taxesTicket = dlSales.getTaxByTicket(currentTicket.getId());

                                    // Owner check for role "2", identical to the rectangle branch.
                                    if ("2".equals(m_App.getAppUserView().getUser().getRole())) {
                                        if (m_App.getAppUserView().getUser().getId().equals(currentTicket.getUser().getId())) {
                                            display = true;
                                        }
                                    } else {
                                        display = true;
                                    }

                                    if (display) {

                                        jPanelRight.removeAll();
                                        jPanelRight.add(jPanelOrder, BorderLayout.CENTER);
                                        jScrollPane1.setVisible(false);
                                        jPanelOrder.setVisible(true);
                                        jPanelRight.revalidate();
                                        jPanelRight.repaint();
                                        jBtnCloseOrder.setVisible(true);
                                        jPanelMain.removeAll();
                                        jPanelSallesOrder.setPreferredSize(new Dimension(400, 400));
                                        jPanelMain.add(jPanelOutils, BorderLayout.LINE_START);
                                        jPanelMain.add(jPanelSalle, BorderLayout.CENTER);
                                        jPanelMain.add(jPanelSallesOrder, BorderLayout.LINE_END);
                                        jPanelMain.revalidate();
                                        jPanelMain.repaint();
                                        // Regular and external lines are merged before loadOrder
                                        // draws them.
                                        List<TicketLineInfo> lines = dlSales.loadLines(currentTicket.getId());
                                        lines.addAll(dlSales.getTicketLineExterne(currentTicket.getId()));
                                        currentTicket.setLines(lines);
                                        loadOrder(currentTicket);

                                    } else {
                                        // The user may not view this order, so the room list
                                        // layout is restored.
                                        jPanelRight.removeAll();
                                        jPanelRight.add(jScrollPane1, BorderLayout.CENTER);
                                        jScrollPane1.setVisible(true);
                                        jPanelOrder.setVisible(false);
                                        jPanelRight.revalidate();
                                        jPanelRight.repaint();
                                        jBtnCloseOrder.setVisible(false);
                                        jPanelMain.removeAll();
                                        jPanelSallesOrder.setPreferredSize(new Dimension(200, 400));
                                        jPanelMain.add(jPanelOutils, BorderLayout.LINE_START);
                                        jPanelMain.add(jPanelSalle, BorderLayout.CENTER);
                                        jPanelMain.add(jPanelSallesOrder, BorderLayout.LINE_END);
                                        jPanelMain.revalidate();
                                        jPanelMain.repaint();

                                    }
                                } else {
                                    // No ticket is linked, so the order panel is closed.
                                    jBtnCloseOrderActionPerformed(null);
                                }
                            } catch (BasicException ex) {
                                Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        }
                        // Layout mode: the same number, covers and delete dialog as for
                        // rectangles.
                        if (me.getClickCount() == 1 && AppLocal.confTable) {

                            JDialog dialog = new JDialog(new JFrame(), true);
                            dialog.setTitle("Table");
                            try {
                                dialog.setIconImage(ImageIO.read(getClass().getClassLoader().getResource("com/telvozo/images/favicon.png")));
                            } catch (IOException ex) {
                                Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            dialog.setPreferredSize(new Dimension(400, 200));

                            JPanel panelBody = new JPanel();
                            panelBody.setLayout(new FlowLayout());
                            JPanel panelNumero = new JPanel();
                            panelNumero.setLayout(new FlowLayout());
                            JPanel panelPerson = new JPanel();
                            JPanel panelPersist = new JPanel();
                            panelPerson.setLayout(new FlowLayout());

                            panelPersist.setLayout(new GridLayout(1, 2));
                            JLabel titleNumber = new JLabel("Numéro table");
                            JLabel titlePersone = new JLabel("nombre de couverts");
                            final JTextField textNumber = new JTextField();
                            final JTextField textPerso = new JTextField();
                            JButton btnOK = new JButton("Valider");
                            btnOK.setRequestFocusEnabled(false);
                            btnOK.setFocusPainted(false);
                            btnOK.setBackground(new Color(218, 223, 225));
                            // -1 leaves the field empty instead of showing the marker value.
                            if (table.getNumber() != -1) {
                                textNumber.setText(String.valueOf(table.getNumber()));
                            }
                            if (table.getNumber_person() != -1) {
                                textPerso.setText(String.valueOf(table.getNumber_person()));

                            }

                            // Both values must parse as integers; the number is stored before the
                            // covers are parsed.
                            btnOK.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ae) {
                                    try {
                                        table.setNumber(Integer.parseInt(textNumber.getText()));
                                        table.setNumber_person(Integer.parseInt(textPerso.getText()));
                                    } catch (NumberFormatException ex) {
                                        new NotifyWindow(new JFrame(),
                                                NotifyType.ERROR_NOTIFICATION,
                                                "Merci de saisir des nombres.", 1500, NPosition.CENTER);
                                        return;
                                    }
                                    labelPersonne.setText(textPerso.getText() + " P");
                                    labelNumero.setText(textNumber.getText());

                                    dialog.dispose();
                                }

                            });
                            JButton btnDelete = new JButton("Supprimer");
                            btnDelete.setRequestFocusEnabled(false);
                            btnDelete.setFocusPainted(false);
                            btnDelete.setBackground(new Color(218, 223, 225));
                            // An item that was never saved (id -1) is only dropped from the list;
                            // a saved one is deleted from the database first.
                            btnDelete.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ae) {

                                    if (table.getId() != -1) {
                                        try {

                                            dlSales.deleteTable(table.getId());
                                        } catch (BasicException ex) {
                                            Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                                            new NotifyWindow(new JFrame(),
                                                    NotifyType.ERROR_NOTIFICATION,
                                                    "une erreur est servenu.", 1500, NPosition.CENTER);
                                            return;
                                        }

                                    }

                                    // The floor is rebuilt without the deleted item.
                                    tables.remove(table);
                                    loadTables();
                                    dialog.dispose();
                                    new NotifyWindow(new JFrame(),
                                            NotifyType.SUCCESS_NOTIFICATION,
                                            "Table supprimé.", 1500, NPosition.CENTER);
                                }

                            });
                            titlePersone.setPreferredSize(new Dimension(150, 50));
                            titleNumber.setPreferredSize(new Dimension(150, 50));
                            textNumber.setPreferredSize(new Dimension(100, 50));
                            textPerso.setPreferredSize(new Dimension(100, 50));
                            panelNumero.add(titleNumber);
                            panelNumero.add(textNumber);
                            panelPerson.add(titlePersone);
                            panelPerson.add(textPerso);
                            panelPersist.add(btnOK);
                            panelPersist.add(btnDelete);
                            panelPersist.setPreferredSize(new Dimension(300, 50));
                            panelPerson.setPreferredSize(new Dimension(300, 50));
                            panelNumero.setPreferredSize(new Dimension(300, 50));
                            panelBody.add(panelNumero);
                            panelBody.add(panelPerson);
                            panelBody.add(panelPersist);

                            dialog.add(panelBody, BorderLayout.CENTER);
                            // pack, then center on screen, then the modal show blocks until the
                            // dialog is disposed.
                            dialog.pack();
                            dialog.setLocationRelativeTo(null);
                            dialog.setVisible(true);

                        }
                    }

                    @Override
                    public void mousePressed(MouseEvent me) {

                    }

                    @Override
                    public void mouseReleased(MouseEvent me) {

                    }

                    @Override
                    public void mouseEntered(MouseEvent me) {

                    }

                    @Override
                    public void mouseExited(MouseEvent me) {

                    }

                }
                );

            }
            // Counter: a plain brown square with no labels. Both listeners are added only in
            // layout mode, so in service mode a click on it does nothing.
            if ("comptoir".equals(table.getType())) {
                JPanel panel = new JPanel();
                panel.setBorder(BorderFactory.createLineBorder(new Color(222, 184, 135)));
                panel.setBackground(new Color(222, 184, 135));
                jPanelTables.add(panel);
                panel.setBounds(table.getX(), table.getY(), 60, 60);
                if (AppLocal.confTable) {
                    panel.addMouseMotionListener(
                            new MouseMotionAdapter() {
                        public void mouseDragged(MouseEvent me) {
                            // Same coordinate shift as the tables: panel-relative to floor
                            // coordinates, stored on the TableInfo.
                            me.translatePoint(me.getComponent().getLocation().x, me.getComponent().getLocation().y);
                            panel.setLocation(me.getX(), me.getY());
                            table.setX(me.getX());
                            table.setY(me.getY());
                        }
                    }
                    );
                    // A click asks for confirmation and deletes; counters have no edit dialog.
                    panel.addMouseListener(new MouseListener() {

                        @Override
                        public void mouseClicked(MouseEvent me) {
                            if (AppLocal.confTable) {
                                int dialogButton = JOptionPane.YES_NO_OPTION;
                                // Only YES goes on; No or closing the dialog leaves the counter in
                                // place.
                                int dialogResult = JOptionPane.showConfirmDialog(JPanelTable.this,
                                        "vous voulez vraiment supprimer comptoir ?", "Warning", dialogButton);
                                if (dialogResult == JOptionPane.YES_OPTION) {
                                    // An unsaved counter (id -1) skips the database call and is
                                    // only removed from the list.
                                    if (table.getId() != -1) {
                                        try {

                                            dlSales.deleteTable(table.getId());
                                        } catch (BasicException ex) {
                                            Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                                            new NotifyWindow(new JFrame(),
                                                    NotifyType.ERROR_NOTIFICATION,
                                                    "une erreur est servenu.", 1500, NPosition.CENTER);
                                            return;
                                        }

                                    }

                                    // The floor is rebuilt from the list without this counter.
                                    tables.remove(table);
                                    loadTables();

                                    new NotifyWindow(new JFrame(),
                                            NotifyType.SUCCESS_NOTIFICATION,
                                            "comptoir supprimé.", 1500, NPosition.CENTER);
                                }
                            }
                        }

                        @Override
                        public void mousePressed(MouseEvent me
                        ) {

                        }

                        @Override
                        public void mouseReleased(MouseEvent me
                        ) {

                        }

                        @Override
                        public void mouseEntered(MouseEvent me
                        ) {

                        }

                        @Override
                        public void mouseExited(MouseEvent me
                        ) {

                        }

                    }
                    );
                }
            }
            // Plant: an image from the classpath. Dragging is wired only in layout mode.
            if ("plante".equals(table.getType())) {
                JPanel panel = new JPanel();
                JLabel label = new JLabel();
                label.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/plante.png")));
                panel.setLayout(new BorderLayout());
                panel.add(label, BorderLayout.CENTER);
                jPanelTables.add(panel);
                panel.setBounds(table.getX(), table.getY(), 60, 60);

                // As for the other items, the drag listener is added only when layout mode is on
                // at build time.
                if (AppLocal.confTable) {
                    panel.addMouseMotionListener(
                            new MouseMotionAdapter() {
                        public void mouseDragged(MouseEvent me) {
                            me.translatePoint(me.getComponent().getLocation().x, me.getComponent().getLocation().y);
                            panel.setLocation(me.getX(), me.getY());
                            table.setX(me.getX());
                            table.setY(me.getY());
                        }
                    }
                    );
                }
                // This listener is added in both modes, so the mode is tested again when the click
                // happens.
                panel.addMouseListener(new MouseListener() {

                    @Override
                    public void mouseClicked(MouseEvent me) {
                        // In service mode the click is ignored; in layout mode the plant is
                        // deleted after confirmation.
                        if (AppLocal.confTable) {
                            int dialogButton = JOptionPane.YES_NO_OPTION;
                            int dialogResult = JOptionPane.showConfirmDialog(JPanelTable.this,
                                    "vous voulez vraiment supprimer plante ?", "Warning", dialogButton);
                            if (dialogResult == JOptionPane.YES_OPTION) {
                                // An unsaved plant (id -1) skips the database delete.
                                if (table.getId() != -1) {
                                    try {

                                        dlSales.deleteTable(table.getId());
                                    } catch (BasicException ex) {
                                        Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                                        new NotifyWindow(new JFrame(),
                                                NotifyType.ERROR_NOTIFICATION,
                                                "une erreur est servenu.", 1500, NPosition.CENTER);
                                        return;
                                    }

                                }

                                // The list is shortened and the floor rebuilt.
                                tables.remove(table);
                                loadTables();

                                new NotifyWindow(new JFrame(),
                                        NotifyType.SUCCESS_NOTIFICATION,
                                        "plante supprimé.", 1500, NPosition.CENTER);
                            }
                        }
                    }

                    @Override
                    public void mousePressed(MouseEvent me) {

                    }

                    @Override
                    public void mouseReleased(MouseEvent me) {

                    }

                    @Override
                    public void mouseEntered(MouseEvent me) {

                    }

                    @Override
                    public void mouseExited(MouseEvent me) {

                    }

                }
                );

            }
        }
        // validate lays out the new children and repaint removes the old drawing; without them,
        // the removed panels would stay visible.
        jPanelTables.validate();
        jPanelTables.repaint();
    }

    /**
     * Reloads the room list. Selecting index 0 fires the list listener, which loads that room's
     * tables and draws them. With no rooms, salleCurrent is set to null so that save creates a new
     * room, and the floor stays empty.
     */
    public void loadCatalog() throws BasicException {

        // The tool is cleared so that a click right after a reload adds nothing.
        type = null;
        jPanelTables.removeAll();

        // Cargo las salles que tengo en mi base de datos.
        salles = dlSales.getSalles();

        // The renderer reads each element's name, so every element of salles has to be a
        // SALLEINFO.
        m_jListSalles.setCellRenderer(new SmallSalleRenderer());
        m_jListSalles.setModel(new SallesListModel(salles));

        // Selecting the first room also sets salleCurrent, through the list listener.
        if (m_jListSalles.getModel().getSize() == 0) {
            salleCurrent = null;
        } else {
            // Seleccionamos la primera salle
            m_jListSalles.setSelectedIndex(0);
        }
    }

    // Esta clase es usada para imprimir el nombre de las salles en el JlistSalle.   
    private class SmallSalleRenderer extends DefaultListCellRenderer {

        public SmallSalleRenderer() {
        }

        /**
         * A null value is passed to the superclass so that it sets no text from the object, while
         * it still applies the selection colors. The room name is then set as the text.
         */
        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {

            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);

            SALLEINFO s = (SALLEINFO) value;

            setText(s.getName());

            return this;
        }
    }

    // Modelo de JlistSlaes para cargar un ArrayList de salles.  
    private class SallesListModel extends AbstractListModel {

        /**
         * The model holds the list it is given without copying it, and it fires no change events,
         * so a new model is installed whenever the rooms are reloaded.
         */
        private final List m_aSalles;

        /**
         * Creates a new instance of SallesListModel
         *
         * @param aSalles
         */
        public SallesListModel(List aSalles) {
            m_aSalles = aSalles;
        }

        @Override
        public int getSize() {
            return m_aSalles.size();
        }

        @Override
        public Object getElementAt(int i) {
            return m_aSalles.get(i);
        }
    }

    /**
     * Fills the detail table and the action buttons for a ticket. A ticket with no lines leaves
     * the previous rows and buttons unchanged. Lines whose isNext is true are not listed. The same
     * rowData array is reused, which works because DefaultTableModel.addRow copies the array into
     * a new row.
     */
    public void loadOrder(TicketInfo order) {
        if (order.getLinesCount() > 0) {
            modelDetail.setRowCount(0);

            Object[] rowData = new Object[3];

            for (TicketLineInfo line : order.getLines()) {
                if (!line.isNext()) {
                    rowData[0] = line.getProductName();
                    rowData[1] = line.printMultiply();
                    rowData[2] = line.printValue();
                    modelDetail.addRow(rowData);
                }
            }

            jTableDetails.setModel(modelDetail);

            // Counts the rows of buttons: the update and reclaim row, print and pay make 3, and
            // the cancel and transfer row makes 4.
            int nbComponent = 3;

            jTableDetails.setVisible(true);
            // The containers are emptied and refilled on every call, so the buttons shown follow
            // the current permissions and the transfer state.
            jPanel3.removeAll();
            jPanelCT.removeAll();
            jPanelMR.removeAll();

            // Annuler appears only with the cancel permission.
            if (cancel) {
                m_cancel.setVisible(true);
                jPanelCT.add(m_cancel);

            } else {
                m_cancel.setVisible(false);
            }
            // Transfer appears only with the permission and while the order is not yet
            // transferred.
            if (transfert && !order.isTransferred()) {
                m_transfert.setVisible(true);
                jPanelCT.add(m_transfert);
            } else {
                m_transfert.setVisible(false);

            }

            // The cancel and transfer row is added only when it has at least one button, which
            // makes nbComponent 4.
            if (cancel || (transfert && !order.isTransferred())) {
                jPanelCT.revalidate();
                jPanelCT.repaint();
                jPanel3.add(jPanelCT);
                nbComponent++;
            }

            m_maj.setVisible(true);
            jPanelMR.add(m_maj);
            m_reclame.setVisible(true);
            jPanelMR.add(m_reclame);
            jPanelMR.revalidate();
            jPanelMR.repaint();
            jPanel3.add(jPanelMR);

            m_print.setVisible(true);
            jPanel3.add(m_print);

            m_encaisser.setVisible(true);
            jPanel3.add(m_encaisser);

            jPanel3.revalidate();
            jPanel3.repaint();

            // Three rows get 150 px and four rows get 190 px. For example, a user without the
            // cancel permission looking at an already transferred order gets 150 px.
            if (nbComponent == 3) {
                jPanel3.setPreferredSize(new Dimension(400, 150));
            } else {
                jPanel3.setPreferredSize(new Dimension(400, 190));
            }

            // The order panel is rebuilt with the lines on top and the buttons underneath.
            jPanelOrder.removeAll();
            jPanelOrder.add(jScrollPane2, BorderLayout.CENTER);
            jPanelOrder.add(jPanel3, BorderLayout.SOUTH);

            jScrollPane2.setVisible(true);
            jPanel3.setVisible(true);

            jPanelOrder.revalidate();
            jPanelOrder.repaint();
        }
    }

    /**
     * Collects the distinct printers for the current ticket into printers, keyed by printer id and
     * kept in first-seen order. Lines with isNext true are skipped. A menu line takes the printers
     * of its parts and of the menu product itself, and it also writes the menu product's printer
     * id onto the line. Any other line takes only its product's printer. Products whose printer id
     * is -1 add nothing. If a lookup fails, the error is logged and the rest of that line is
     * skipped. currentTicket must be set; both callers check it.
     */
    public void prepareReclame() {

        printers.clear();
        for (TicketLineInfo line : currentTicket.getLines()) {
            if (!line.isNext()) {
                if (line.isMenu()) {
                    try {
                        for (ProductInfoExt product : line.getListProducts()) {
                            // A printer id of -1 means the product has no printer.
                            if (product.getPrinterID() != -1) {
                                PrinterInfo printer = dlSales.getPrinterByID(product.getPrinterID());
                                // Linear search by id: found becomes 1 when the printer is already
                                // in the list, which keeps the list free of duplicates.
                                int found = -1;
                                for (PrinterInfo pp : printers) {
                                    if (pp.getId() == printer.getId()) {
                                        found = 1;
                                    }
                                }

                                if (found == -1) {
                                    printers.add(printer);
                                }

                            }
                        }

                        // The menu product itself may also have a printer.
                        ProductInfoExt productExt = dlSales.getProductInfoById(line.getProductID());
                        if (productExt.getPrinterID() != -1) {

                            // The menu's printer id is recorded on the line; the later printing
                            // code receives the line through currentTicket.
                            line.setPrinterID(productExt.getPrinterID());
                            PrinterInfo printer = dlSales.getPrinterByID(productExt.getPrinterID());
                            int found = -1;
                            for (PrinterInfo pp : printers) {
                                if (pp.getId() == printer.getId()) {
                                    found = 1;
                                }
                            }
                            if (found == -1) {
                                printers.add(printer);
                            }

                        }

                    } catch (BasicException ex) {
                        Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                    }

                } else {
                    try {
                        ProductInfoExt productExt = dlSales.getProductInfoById(line.getProductID());
                        if (productExt.getPrinterID() != -1) {
                            PrinterInfo printer = dlSales.getPrinterByID(productExt.getPrinterID());
                            int found = -1;
                            for (PrinterInfo pp : printers) {
                                if (pp.getId() == printer.getId()) {
                                    found = 1;
                                }
                            }
                            if (found == -1) {
                                printers.add(printer);
                            }

                        }
                    } catch (BasicException ex) {
                        Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            }
        }
    }

    /**
     * Builds the whole widget tree. The title sits on top. The main panel has the tools on the
     * left with absolute positions, the floor in the center with the name and save bar above it,
     * and on the right a header over either the order panel or the room list. Each listener hands
     * off to one private handler.
     */
    private void initComponents() {

        jPanelMain = new JPanel();
        jPanelOutils = new JPanel();
        table = new JButton();
        bar = new JButton();
        jLabel2 = new JLabel();
        jSeparator1 = new JSeparator();
        jButton1 = new JButton();
        jcomptoir = new JButton();
        jPlante = new JButton();
        jPanelSalle = new JPanel();
        jPanel2 = new JPanel();
        jTextSalle = new JTextField();
        save = new JButton();
        jPanelTables = new JPanel();
        jPanelSallesOrder = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        add = new JButton();
        jBtnCloseOrder = new JButton();
        jPanelRight = new JPanel();
        jPanelOrder = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTableDetails = new JTable();
        jPanel3 = new JPanel();
        jPanelCT = new JPanel();
        m_cancel = new JButton();
        m_transfert = new JButton();
        jPanelMR = new JPanel();
        m_maj = new JButton();
        m_reclame = new JButton();
        m_print = new JButton();
        m_encaisser = new JButton();
        jScrollPane1 = new JScrollPane();
        m_jListSalles = new JList<>();
        jPanelTitle = new JPanel();
        jLabelTitle = new JLabel();

        setLayout(new BorderLayout());

        jPanelMain.setLayout(new BorderLayout());

        jPanelOutils.setBorder(BorderFactory.createLineBorder(new Color(0, 153, 255)));
        jPanelOutils.setPreferredSize(new Dimension(110, 0));

        // Absolute positions, each button 90x30: refresh at y=60, Table at 100, Bar at 140,
        // comptoir at 180 and Plante at 220.
        jPanelOutils.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        table.setBackground(new Color(218, 223, 225));
        table.setText("Table");
        table.setFocusPainted(false);
        table.setPreferredSize(new Dimension(75, 22));
        table.setRequestFocusEnabled(false);
        table.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tableActionPerformed(evt);
            }
        });
        jPanelOutils.add(table, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 90, 30));

        bar.setBackground(new Color(218, 223, 225));
        bar.setText("Bar");
        bar.setFocusPainted(false);
        bar.setPreferredSize(new Dimension(75, 22));
        bar.setRequestFocusEnabled(false);
        bar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                barActionPerformed(evt);
            }
        });
        jPanelOutils.add(bar, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 90, 30));

        jLabel2.setText("Outils");
        jPanelOutils.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));
        jPanelOutils.add(jSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 80, 10));

        jButton1.setBackground(new Color(218, 223, 225));
        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/refresh.png")));
        jButton1.setFocusPainted(false);
        jButton1.setPreferredSize(new Dimension(75, 36));
        jButton1.setRequestFocusEnabled(false);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanelOutils.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 90, 30));

        jcomptoir.setBackground(new Color(218, 223, 225));
        jcomptoir.setText("comptoir");
        jcomptoir.setFocusPainted(false);
        jcomptoir.setPreferredSize(new Dimension(75, 23));
        jcomptoir.setRequestFocusEnabled(false);
        jcomptoir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jcomptoirActionPerformed(evt);
            }
        });
        jPanelOutils.add(jcomptoir, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 90, 30));

        jPlante.setBackground(new Color(218, 223, 225));
        jPlante.setText("Plante");
        jPlante.setFocusPainted(false);
        jPlante.setPreferredSize(new Dimension(75, 23));
        jPlante.setRequestFocusEnabled(false);
        jPlante.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jPlanteActionPerformed(evt);
            }
        });
        jPanelOutils.add(jPlante, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, 90, 30));

        jPanelMain.add(jPanelOutils, BorderLayout.LINE_START);

        // This container's click handler does nothing; placement is handled by the listener on
        // jPanelTables.
        jPanelSalle.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jPanelSalleMouseClicked(evt);
            }
        });
        jPanelSalle.setLayout(new BorderLayout());

        jPanel2.setPreferredSize(new Dimension(10, 50));

        jTextSalle.setPreferredSize(new Dimension(200, 40));
        jTextSalle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextSalleActionPerformed(evt);
            }
        });
        jPanel2.add(jTextSalle);

        save.setBackground(new Color(218, 223, 225));
        save.setText("Sauvegarder");
        save.setFocusable(false);
        save.setPreferredSize(new Dimension(110, 40));
        save.setRequestFocusEnabled(false);
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveActionPerformed(evt);
            }
        });
        jPanel2.add(save);

        jPanelSalle.add(jPanel2, BorderLayout.PAGE_START);

        jPanelTables.setBorder(BorderFactory.createEtchedBorder());
        jPanelTables.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jPanelTablesMouseClicked(evt);
            }
        });
        // A null layout lets loadTables place items with setBounds, so a click's x and y map
        // directly to an item's stored position.
        jPanelTables.setLayout(null);
        jPanelSalle.add(jPanelTables, BorderLayout.CENTER);

        jPanelMain.add(jPanelSalle, BorderLayout.CENTER);

        jPanelSallesOrder.setPreferredSize(new Dimension(200, 10));
        jPanelSallesOrder.setLayout(new BorderLayout());

        jPanel1.setMinimumSize(new Dimension(10, 50));
        jPanel1.setPreferredSize(new Dimension(10, 50));
        jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Les salles");
        jPanel1.add(jLabel1);

        add.setBackground(new Color(218, 223, 225));
        add.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/add.png")));
        add.setFocusPainted(false);
        add.setPreferredSize(new Dimension(40, 40));
        add.setRequestFocusEnabled(false);
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        jPanel1.add(add);

        jBtnCloseOrder.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/iconClose.png")));
        jBtnCloseOrder.setPreferredSize(new Dimension(40, 40));
        jBtnCloseOrder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnCloseOrderActionPerformed(evt);
            }
        });
        jPanel1.add(jBtnCloseOrder);

        jPanelSallesOrder.add(jPanel1, BorderLayout.PAGE_START);

        jPanelRight.setLayout(new BorderLayout());

        jPanelOrder.setLayout(new BorderLayout());

        // Placeholder model; init replaces it with modelDetail.
        jTableDetails.setModel(new DefaultTableModel(new Object[][]
        {
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
        }, new String[]
        {
            "Title 1", "Title 2", "Title 3", "Title 4"
        }));
        jScrollPane2.setViewportView(jTableDetails);

        jPanelOrder.add(jScrollPane2, BorderLayout.CENTER);

        jPanel3.setPreferredSize(new Dimension(400, 190));

        jPanelCT.setPreferredSize(new Dimension(390, 40));
        // GridLayout(1,0) splits the row evenly among the buttons loadOrder adds: one full-width
        // button, or two halves.
        jPanelCT.setLayout(new GridLayout(1, 0, 1, 0));

        m_cancel.setBackground(new Color(240, 52, 52));
        m_cancel.setText("Annuler");
        m_cancel.setToolTipText("Get Barcode");
        m_cancel.setBorderPainted(false);
        m_cancel.setFocusPainted(false);
        m_cancel.setFocusable(false);
        m_cancel.setPreferredSize(new Dimension(390, 40));
        m_cancel.setRequestFocusEnabled(false);
        m_cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_cancelActionPerformed(evt);
            }
        });
        jPanelCT.add(m_cancel);

        m_transfert.setBackground(new Color(248, 148, 6));
        m_transfert.setText("Transferer Commande");
        m_transfert.setToolTipText("Get Barcode");
        m_transfert.setBorderPainted(false);
        m_transfert.setFocusPainted(false);
        m_transfert.setFocusable(false);
        m_transfert.setPreferredSize(new Dimension(390, 40));
        m_transfert.setRequestFocusEnabled(false);
        m_transfert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_transfertActionPerformed(evt);
            }
        });
        jPanelCT.add(m_transfert);

        jPanel3.add(jPanelCT);

        jPanelMR.setPreferredSize(new Dimension(390, 40));
        jPanelMR.setLayout(new GridLayout(1, 0, 1, 0));

        m_maj.setBackground(new Color(245, 215, 110));
        m_maj.setText("MAJ");
        m_maj.setToolTipText("Get Barcode");
        m_maj.setBorderPainted(false);
        m_maj.setFocusPainted(false);
        m_maj.setFocusable(false);
        m_maj.setPreferredSize(new Dimension(390, 40));
        m_maj.setRequestFocusEnabled(false);
        m_maj.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_majActionPerformed(evt);
            }
        });
        jPanelMR.add(m_maj);

        m_reclame.setBackground(new Color(171, 183, 183));
        m_reclame.setText("Réclame");
        m_reclame.setToolTipText("Get Barcode");
        m_reclame.setBorderPainted(false);
        m_reclame.setFocusPainted(false);
        m_reclame.setFocusable(false);
        m_reclame.setPreferredSize(new Dimension(390, 40));
        m_reclame.setRequestFocusEnabled(false);
        m_reclame.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_reclameActionPerformed(evt);
            }
        });
        jPanelMR.add(m_reclame);

        jPanel3.add(jPanelMR);

        m_print.setBackground(new Color(0, 204, 153));
        m_print.setText("Imprimer");
        m_print.setToolTipText("Get Barcode");
        m_print.setBorderPainted(false);
        m_print.setFocusPainted(false);
        m_print.setFocusable(false);
        m_print.setPreferredSize(new Dimension(390, 40));
        m_print.setRequestFocusEnabled(false);
        m_print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_printActionPerformed(evt);
            }
        });
        jPanel3.add(m_print);

        m_encaisser.setBackground(new Color(0, 177, 106));
        m_encaisser.setText("Encaisser");
        m_encaisser.setToolTipText("Get Barcode");
        m_encaisser.setBorderPainted(false);
        m_encaisser.setFocusPainted(false);
        m_encaisser.setFocusable(false);
        m_encaisser.setPreferredSize(new Dimension(390, 40));
        m_encaisser.setRequestFocusEnabled(false);
        m_encaisser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_encaisserActionPerformed(evt);
            }
        });
        jPanel3.add(m_encaisser);

        jPanelOrder.add(jPanel3, BorderLayout.SOUTH);

        // The order panel is added here, and the room list below goes to the same CENTER slot; the
        // constructor then leaves only the list.
        jPanelRight.add(jPanelOrder, BorderLayout.CENTER);

        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        m_jListSalles.setFont(new Font("Arial", Font.PLAIN, 12));
        // Single selection, so only one room is edited at a time.
        m_jListSalles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_jListSalles.setFocusable(false);
        m_jListSalles.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                m_jListSallesValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(m_jListSalles);

        jPanelRight.add(jScrollPane1, BorderLayout.CENTER);

        jPanelSallesOrder.add(jPanelRight, BorderLayout.CENTER);

        jPanelMain.add(jPanelSallesOrder, BorderLayout.LINE_END);

        add(jPanelMain, BorderLayout.CENTER);

        jPanelTitle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new Dimension(10, 50));

        jLabelTitle.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabelTitle.setPreferredSize(new Dimension(200, 30));
        jPanelTitle.add(jLabelTitle);

        add(jPanelTitle, BorderLayout.PAGE_START);
    }

    /**
     * Tool buttons only set type; the next click on the floor places the item.
     */
    private void tableActionPerformed(ActionEvent evt) {

        type = "rectangle";

    }

    private void barActionPerformed(ActionEvent evt) {

        type = "cercle";

    }

    private void jPanelSalleMouseClicked(MouseEvent evt) {

    }

    /**
     * Room selection: loads this room's tables and all tables, sets counter to the last table's
     * number plus one (0 + 1 = 1 when none exist), makes the room current and shows its name.
     * loadTables runs even when loading fails, and then draws the previous list.
     */
    private void m_jListSallesValueChanged(ListSelectionEvent evt) {
        if (!evt.getValueIsAdjusting()) {
            SALLEINFO salle = (SALLEINFO) m_jListSalles.getSelectedValue();
            if (salle != null) {
                try {
                    tablesDB = dlSales.getTablesBySalle(salle.getId());
                    allTables = dlSales.getTables();
                    if (allTables.size() > 0) {
                        // The last element of allTables is used, not the largest number. For
                        // example, if the last element has number 7, the next item gets 8.
                        counter = allTables.get(allTables.size() - 1).getNumber();
                    } else {
                        counter = 0;
                    }
                    counter++;
                    // tables and tablesDB now refer to the same list.
                    tables = tablesDB;
                    salleCurrent = salle;
                    jTextSalle.setText(salle.getName());
                    jTextSalle.setForeground(Color.BLACK);
                } catch (BasicException ex) {
                    Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                }
                loadTables();
                // The tool is cleared after a room change, so the next floor click places nothing
                // until a tool is chosen again.
                type = null;

            }
        }

    }

    /**
     * Starts a new room: with salleCurrent null, save will call addSalle. The list is cleared in
     * place, which also empties tablesDB when both refer to the same list.
     */
    private void addActionPerformed(ActionEvent evt) {
        salleCurrent = null;
        jTextSalle.setText("");
        tables.clear();
        loadTables();
    }

    /**
     * Places an item of the chosen type at the click point. The new TableInfo has id -1 (not yet
     * saved), number counter and 0 covers. For example, with counter 8 and a rectangle tool, a
     * click at (120,80) adds table 8 there and counter becomes 9. counter rises even when type
     * matches no case.
     */
    private void jPanelTablesMouseClicked(MouseEvent evt) {

        if (type != null) {
            switch (type) {
                case "rectangle":
                    tables.add(new TableInfo(-1, counter, "rectangle", 0, evt.getX(), evt.getY(), true, 1));
                    loadTables();
                    break;
                case "cercle":
                    tables.add(new TableInfo(-1, counter, "cercle", 0, evt.getX(), evt.getY(), true, 1));
                    loadTables();
                    break;
                case "comptoir":
                    tables.add(new TableInfo(-1, counter, "comptoir", 0, evt.getX(), evt.getY(), true, 1));
                    loadTables();
                    break;
                case "plante":
                    tables.add(new TableInfo(-1, counter, "plante", 0, evt.getX(), evt.getY(), true, 1));
                    loadTables();
                    break;
                default:
                    break;
            }
            counter++;
        }

    }

    /**
     * Saves the floor. Without a current room, a non-empty name is required, and addSalle stores
     * the new room with the tables list. Otherwise the current room is renamed from the text field
     * and updateSalle stores it with the list. On success, loadCatalog reloads the rooms and
     * selects the first one, which may not be the room just saved.
     */
    private void saveActionPerformed(ActionEvent evt) {

        if (salleCurrent == null) {
            if (!jTextSalle.getText().isEmpty()) {
                SALLEINFO salleNew = new SALLEINFO();
                salleNew.setName(jTextSalle.getText());
                try {
                    // Both database exception types are caught together; the user gets a notice
                    // and the floor is left as it was.
                    dlSales.addSalle(salleNew, tables);
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "Salle ajouté.", 1500, NPosition.BOTTOM_RIGHT);
                    loadCatalog();
                } catch (BasicException | SQLException ex) {
                    Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                    new NotifyWindow(new JFrame(),
                            NotifyType.ERROR_NOTIFICATION,
                            "une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                }

            } else {
                new NotifyWindow(new JFrame(),
                        NotifyType.DEFAULT_NOTIFICATION,
                        "Merci de saisir le nom de la Salle .", 1500, NPosition.BOTTOM_RIGHT);

            }

        } else {
            // The name is set on salleCurrent before the update call, so it stays changed in
            // memory even if the update fails.
            salleCurrent.setName(jTextSalle.getText());
            try {

                dlSales.updateSalle(salleCurrent, tables);
                new NotifyWindow(new JFrame(),
                        NotifyType.SUCCESS_NOTIFICATION,
                        "Salle Modifié.", 1500, NPosition.BOTTOM_RIGHT);
                loadCatalog();
            } catch (BasicException | SQLException ex) {
                Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                new NotifyWindow(new JFrame(),
                        NotifyType.ERROR_NOTIFICATION,
                        "une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
            }
        }
    }

    private void jTextSalleActionPerformed(ActionEvent evt) {

    }

    /**
     * The refresh button only clears the tool, so clicks on the floor stop placing items.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {

        type = null;

    }

    private void jcomptoirActionPerformed(ActionEvent evt) {
        type = "comptoir";
    }

    private void jPlanteActionPerformed(ActionEvent evt) {
        type = "plante";
    }

    /**
     * Closes the order view: the room list comes back, the right column returns to 200 px and the
     * close button is hidden. The event is not used, so callers pass null. currentTicket is left
     * as it was.
     */
    private void jBtnCloseOrderActionPerformed(ActionEvent evt) {

        jPanelRight.removeAll();
        jPanelRight.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.setVisible(true);
        jPanelOrder.setVisible(false);
        jPanelRight.revalidate();
        jPanelRight.repaint();
        jBtnCloseOrder.setVisible(false);
        jPanelMain.removeAll();
        jPanelSallesOrder.setPreferredSize(new Dimension(200, 400));
        jPanelMain.add(jPanelOutils, BorderLayout.LINE_START);
        jPanelMain.add(jPanelSalle, BorderLayout.CENTER);
        jPanelMain.add(jPanelSallesOrder, BorderLayout.LINE_END);
        jPanelMain.revalidate();
        jPanelMain.repaint();

    }

    /**
     * Opens a modal dialog asking for a cancel reason. OK passes the ticket and the reason to
     * cancelOrder, reloads the current room's tables, recomputes counter, redraws the floor and
     * closes the order view. On failure an error notice is shown. Either way the dialog is then
     * disposed. salleCurrent must be set, which holds once a room has been selected.
     */
    private void m_cancelActionPerformed(ActionEvent evt) {

        JDialog dialog = new JDialog(new JFrame(), true);
        dialog.setTitle("annuler la commande");
        try {
            dialog.setIconImage(ImageIO.read(getClass().getClassLoader().getResource("com/telvozo/images/favicon.png")));
        } catch (IOException ex) {
            Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
        }
        final JTextArea textReason = new JTextArea();
        JButton btnCancel = new JButton("ok");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    dlSales.cancelOrder(currentTicket, textReason.getText());
                    tablesDB = dlSales.getTablesBySalle(salleCurrent.getId());
                    allTables = dlSales.getTables();
                    if (allTables.size() > 0) {
                        // counter is worked out as in room selection: the last table's number plus
                        // one.
                        counter = allTables.get(allTables.size() - 1).getNumber();
                    } else {
                        counter = 0;
                    }
                    counter++;
                    tables = tablesDB;
                    loadTables();
                    jPanelRight.removeAll();
                    jPanelRight.add(jScrollPane1, BorderLayout.CENTER);
                    jScrollPane1.setVisible(true);
                    jPanelOrder.setVisible(false);
                    jPanelRight.revalidate();
                    jPanelRight.repaint();
                    jBtnCloseOrder.setVisible(false);
                    jPanelMain.removeAll();
                    jPanelSallesOrder.setPreferredSize(new Dimension(200, 400));
                    jPanelMain.add(jPanelOutils, BorderLayout.LINE_START);
                    jPanelMain.add(jPanelSalle, BorderLayout.CENTER);
                    jPanelMain.add(jPanelSallesOrder, BorderLayout.LINE_END);
                    jPanelMain.revalidate();
                    jPanelMain.repaint();

                } catch (BasicException ex) {
                    Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                    new NotifyWindow(new JFrame(),
                            NotifyType.ERROR_NOTIFICATION,
                            "une erreur est servenu.", 1500, NPosition.CENTER);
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
        panelHeader.add(labelReason, BorderLayout.CENTER);
        panelBody.setLayout(new BorderLayout());
        panelComment.setLayout(new BorderLayout());
        panelButton.setLayout(new BorderLayout());
        panelComment.add(textReason, BorderLayout.CENTER);
        btnCancel.setPreferredSize(new Dimension(100, 40));
        panelButton.add(btnCancel, BorderLayout.LINE_END);
        panelButton.setPreferredSize(new Dimension(480, 50));
        // Empty 10 px panels on the west and east give the dialog side margins.
        panelAfter.setPreferredSize(new Dimension(10, 200));
        panelBefore.setPreferredSize(new Dimension(10, 200));
        JPanel panelCancel = new JPanel();
        panelCancel.setLayout(new BorderLayout());

        panelCancel.add(panelHeader, BorderLayout.NORTH);
        panelCancel.add(panelComment, BorderLayout.CENTER);
        panelCancel.add(panelButton, BorderLayout.SOUTH);

        dialog.add(panelCancel, BorderLayout.CENTER);
        dialog.add(panelAfter, BorderLayout.WEST);
        dialog.add(panelBefore, BorderLayout.EAST);

        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);

    }

    /**
     * Offers every user except the ticket's owner. A null choice means nothing is transferred.
     * After the transfer, loadOrder redraws the buttons from the ticket's transferred flag.
     * Failures show a notice only, without logging.
     */
    private void m_transfertActionPerformed(ActionEvent evt) {

        List<User> users = new ArrayList<>();

        try {
            users = dlUsers.getUsersExcept(currentTicket.getUser().getId());
            User user = JOrderTransfert.showMessage(this, users);
            if (user != null) {
                dlSales.transfertOrder(currentTicket, user.getId(), m_App.getAppUserView().getUser().getId());
                loadOrder(currentTicket);

                new NotifyWindow(new JFrame(),
                        NotifyType.SUCCESS_NOTIFICATION,
                        "Commande transféré.", 1500, NPosition.BOTTOM_RIGHT);

            }
        } catch (BasicException | IOException ex) {
            new NotifyWindow(new JFrame(),
                    NotifyType.ERROR_NOTIFICATION,
                    "une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
        }

    }

    /**
     * Hands the open ticket to the cash-register task through AppLocal.ticket, records the
     * previous view in view_back, and stores this class name in AppLocal.view.
     */
    private void m_majActionPerformed(ActionEvent evt) {

        AppLocal.ticket = currentTicket;
        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
        AppLocal.view = "com.telvozo.pos.sales.JPanelTable";

    }

    /**
     * Asks which course to reclaim. Each choice rebuilds the printer list and sends the ticket to
     * those printers with the matching PrinterHelper call. The dialog closes either way, and
     * nothing is printed when no ticket is open.
     */
    private void m_reclameActionPerformed(ActionEvent evt) {

        JDialog dialog = new JDialog(new JFrame(), true);
        dialog.setTitle("Réclame");
        try {
            dialog.setIconImage(ImageIO.read(getClass().getClassLoader().getResource("com/telvozo/images/favicon.png")));
        } catch (IOException ex) {
            Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
        }
        JLabel typeReclam = new JLabel("type Réclame");

        CustomJButton btnDessert = new CustomJButton("Dessert", null, 100, 50, Color.WHITE, Color.BLACK);
        CustomJButton btnPlat = new CustomJButton("Plat", null, 100, 50, Color.WHITE, Color.BLACK);
        btnDessert.create();
        btnPlat.create();
        btnDessert.setBorderPainted(true);
        btnPlat.setBorderPainted(true);

        btnDessert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (currentTicket != null) {
                    // prepareReclame must run first so that printers matches the current ticket's
                    // lines.
                    prepareReclame();
                    PrinterHelper printer = new PrinterHelper();
                    printer.printDessert(currentTicket, printers);

                }

                dialog.dispose();
            }

        });
        btnPlat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (currentTicket != null) {
                    prepareReclame();
                    PrinterHelper printer = new PrinterHelper();
                    printer.printPlat(currentTicket, printers);

                }

                dialog.dispose();
            }

        });

        JPanel panelBody = new JPanel();
        panelBody.setLayout(new FlowLayout());
        JPanel panelBtn = new JPanel();
        panelBtn.setLayout(new GridLayout(1, 0, 1, 0));
        panelBtn.add(btnDessert);
        panelBtn.add(btnPlat);

        typeReclam.setPreferredSize(new Dimension(480, 50));

        panelBtn.setPreferredSize(new Dimension(480, 50));
        panelBody.add(typeReclam);
        panelBody.add(panelBtn);

        dialog.setPreferredSize(new Dimension(500, 150));
        dialog.add(panelBody, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);

    }

    /**
     * Prints the ticket with its order number and header; nothing happens when no ticket is open.
     */
    private void m_printActionPerformed(ActionEvent evt) {

        if (currentTicket != null) {
            PrinterHelper printer = new PrinterHelper();
            printer.printCaisseTickets(currentTicket.getNumero_order(), currentTicket, enteteTicket);

        }

    }

    /**
     * Takes payment for the open ticket; with no lines, the system beeps. A true result from the
     * modal payment dialog means confirmed. The chosen payments are set on the ticket and recorded
     * with the inventory location. A credit note may be printed. Finally the floor is reloaded and
     * the order view closed, as after a cancel.
     */
    private void m_encaisserActionPerformed(ActionEvent evt) {

        if (currentTicket.getLinesCount() > 0) {

            JPaymentDialog paymentDialog = new JPaymentDialog(new Frame(), this, true, getComponentOrientation());
            paymentDialog.setTransactionID(currentTicket.getTransactionID());

            if (paymentDialog.showDialog(currentTicket, dlSales)) {

                currentTicket.setPayments(paymentDialog.getSelectedPayments());

                try {
                    dlSales.paidTicketAttente(currentTicket, m_App.getInventoryLocation());
                    PrinterHelper printer = new PrinterHelper();

                    for (PaymentInfo p : paymentDialog.getSelectedPayments()) {
                        // A credit note is printed only for a payment named "Ticket Resto" whose
                        // paid amount covers the whole total. For example, 20 paid on a total of
                        // 18.50 prints a note for that payment's change.
                        if ("Ticket Resto".equals(p.getName())) {
                            if (p.getPaid() >= currentTicket.getTotal()) {
                                printer.printAvoir(p.getChange(), enteteTicket);

                            }
                        }
                    }

                    // Reloads so that the paid table's new state shows, and recomputes counter
                    // from the last table.
                    tablesDB = dlSales.getTablesBySalle(salleCurrent.getId());
                    allTables = dlSales.getTables();
                    if (allTables.size() > 0) {
                        counter = allTables.get(allTables.size() - 1).getNumber();
                    } else {
                        counter = 0;
                    }
                    counter++;
                    tables = tablesDB;
                    loadTables();
                    jPanelRight.removeAll();
                    jPanelRight.add(jScrollPane1, BorderLayout.CENTER);
                    jScrollPane1.setVisible(true);
                    jPanelOrder.setVisible(false);
                    jPanelRight.revalidate();
                    jPanelRight.repaint();
                    jBtnCloseOrder.setVisible(false);
                    jPanelMain.removeAll();
                    jPanelSallesOrder.setPreferredSize(new Dimension(200, 400));
                    jPanelMain.add(jPanelOutils, BorderLayout.LINE_START);
                    jPanelMain.add(jPanelSalle, BorderLayout.CENTER);
                    jPanelMain.add(jPanelSallesOrder, BorderLayout.LINE_END);
                    jPanelMain.revalidate();
                    jPanelMain.repaint();

                } catch (BasicException ex) {
                    Logger.getLogger(JPanelTable.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }

    }

    /**
     * Widget fields, created by initComponents and wired there to the private handlers.
     */
    private JButton add;
    private JButton bar;
    private JButton jBtnCloseOrder;
    /**
     * Refresh tool button; its handler only clears type.
     */
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabelTitle;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Button area under the order lines; loadOrder refills it and sets its height.
     */
    private JPanel jPanel3;
    /**
     * Row holding the cancel and transfer buttons.
     */
    private JPanel jPanelCT;
    /**
     * Row holding the update and reclaim buttons.
     */
    private JPanel jPanelMR;
    private JPanel jPanelMain;
    private JPanel jPanelOrder;
    private JPanel jPanelOutils;
    private JPanel jPanelRight;
    private JPanel jPanelSalle;
    private JPanel jPanelSallesOrder;
    /**
     * Floor with a null layout where loadTables places each item panel.
     */
    private JPanel jPanelTables;
    private JPanel jPanelTitle;
    private JButton jPlante;
    /**
     * Scroll pane around the room list; it swaps with jPanelOrder inside jPanelRight.
     */
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JTable jTableDetails;
    private JTextField jTextSalle;
    private JButton jcomptoir;
    private JButton m_cancel;
    private JButton m_encaisser;
    private JList m_jListSalles;
    private JButton m_maj;
    private JButton m_print;
    private JButton m_reclame;
    private JButton m_transfert;
    private JButton save;
    /**
     * Table tool button. Inside loadTables the loop variable of the same name hides this field, so
     * the listeners there refer to the TableInfo.
     */
    private JButton table;

}
