/*
 * Drives the running till through its restaurant plan against a MariaDB test database, checking
 * both the Swing screens and the rows the actions leave behind. A one-time setup does three
 * things: it inserts a manager, a waiter, an open till, a tax, a product and a room, all suffixed
 * with a random run id; it starts the whole application in a frame; and it logs in with the
 * manager's PIN. The tests share that single application, so every test first resets the till
 * globals and then builds its own table and held order. Widgets are found by a breadth-first
 * search of the component tree and touched only on the event thread through onEdt. Results that
 * arrive later are polled with waitFor or waitUntil.
 */
package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.payment.JPaymentDialog;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import javafx.application.Platform;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The restaurant plan as the till opens it ("Plan Table"), for a manager, on a room, tables and held orders made here:
 * an occupied table's order paid through the payment dialog, and an order transferred to a waiter (needs a display).
 */
class JPanelTableTest {

    /**
     * The same database serves the direct JDBC checks and the properties file the application
     * loads, so both sides see the same rows.
     */
    static final String URL = "jdbc:mariadb://localhost:3306/procaisse_test";
    /**
     * Used both as the bean key to fetch the plan panel and as the task name passed to showTask.
     */
    static final String PLAN = "com.telvozo.pos.sales.JPanelTable";

    static JRootApp app;
    static JFrame frame;
    static JPanelTable plan;
    static DataLogicSales sales;
    static Connection db;
    /**
     * Six characters of a random UUID, appended to every name and id inserted here, so repeated
     * runs on one database do not collide.
     */
    static String run;
    /**
     * Till token written into the config and restored into AppLocal.token before each test.
     */
    static String token;
    static String room;
    static UserInfo manager;
    static UserInfo waiter;
    static TaxInfo tax;
    /**
     * Generated key of the room, used to read back its tables.
     */
    static int salle;
    /**
     * Generated key of the pizza product, reused by the steak insert and the held orders.
     */
    static int pizza;

    @BeforeAll
    static void openThePlan() throws Exception {
        run = UUID.randomUUID().toString().substring(0, 6);
        token = "plan-" + run;
        db = DriverManager.getConnection(URL, "procaisse", "procaisse");
        // 1000000 plus a value from 0 to 8999998 always gives a seven-digit PIN, from 1000000 to
        // 9999998.
        String pin = String.valueOf(1000000 + (int) (Math.random() * 8999999));
        manager = new UserInfo("plan-m-" + run, "Gérant " + run);
        waiter = new UserInfo("plan-w-" + run, "Serveur " + run);
        // Only the manager gets the PIN as password, and login uses it below.
        exec("INSERT INTO PEOPLE (ID, NAME, APPPASSWORD, ROLE) VALUES ('" + manager.getId() + "', '" + manager.getName() + "', '" + pin
                + "', '1'), ('" + waiter.getId() + "', '" + waiter.getName() + "', NULL, '2')");
        exec("INSERT INTO PERMISSIONS (PERSON, PERMISSION) VALUES ('" + manager.getId() + "', '1'), ('" + manager.getId() + "', '3'), ('"
                + manager.getId() + "', '4')");
        // An open till row keyed by the token, so the application opened with this token finds its
        // till already open.
        exec("INSERT INTO caisse (TOKEN, OUVERTE, FOND_CAISSE, DATE_OPEN, USER_OPEN) VALUES ('" + token + "', 1, 100, NOW(), '"
                + manager.getId() + "')");
        // The tax id is fixed and shared across runs, so IGNORE skips the duplicate key on every
        // run after the first.
        exec("INSERT IGNORE INTO TAXES (ID, NAME, RATE) VALUES ('plan10', 'TVA 10%', 0.1)");
        tax = new TaxInfo("plan10", "TVA 10%", 0.1);
        int category = key("INSERT INTO CATEGORIES (NAME) VALUES ('Plan " + run + "')");
        // A pizza at 11 whose three tax columns all point at the 10 % tax.
        pizza = key("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, TAXEMP, TAXLV) VALUES ('Pizza " + run + "', 11, "
                + category + ", 'plan10', 'plan10', 'plan10')");
        room = "Salle " + run;
        salle = key("INSERT INTO SALLES (NAME) VALUES ('" + room + "')");

        // A throwaway properties file that points the application at the test database and the
        // till token.
        Path file = Files.createTempFile("procaisse", ".properties");
        try (Writer w = new FileWriter(file.toFile())) {
            w.write("db.URL=" + URL + "\ndb.user=procaisse\ndb.password=procaisse\ncaisse.token=" + token + "\n");
        }
        AppConfig config = new AppConfig(file.toFile());
        config.load();
        // The application is built and initialised on the event thread, and the future hands
        // initApp's result back to this thread, which waits at most 30 s.
        CompletableFuture<Boolean> started = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            app = new JRootApp();
            frame = new JFrame("Procaisse");
            frame.setContentPane(app);
            frame.setBounds(0, 0, 1280, 800);
            frame.setVisible(true);
            started.complete(app.initApp(config));
        });
        assertTrue(started.get(30, TimeUnit.SECONDS));
        sales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        AppUser user = app.login(pin);
        app.openAppView(user, 1);
        // An empty task on the event thread returns only after the events queued by openAppView
        // have run, so the plan bean exists when it is fetched.
        SwingUtilities.invokeAndWait(() -> { });
        plan = (JPanelTable) app.getBean(PLAN);
    }

    @AfterAll
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
        db.close();
    }

    @BeforeEach
    void fromTheTill() {
        // The application is shared across tests, so the till globals are put back to "no table,
        // no ticket, plan not in configuration mode" as the till leaves them.
        AppLocal.token = token;
        AppLocal.confTable = false;
        AppLocal.table = null;
        AppLocal.ticket = null;
    }

    @Test
    void anOccupiedTablesOrderIsPaidAndTheTableFreed() throws Exception {
        // Table 41 sits at x = 60 × (41 − 40) = 60 in the room.
        TableInfo table = table(41);
        TicketInfo order = heldOrder(table, manager);
        showPlan(table);
        // The held order has two lines, the pizza and the divers wine.
        assertEquals(List.of("Pizza " + run, "Vin " + run), orderShown());

        click("Encaisser");
        // click does not wait for the dialog, so the test polls until the payment window is
        // showing.
        JPaymentDialog payment = (JPaymentDialog) waitFor(w -> w instanceof JPaymentDialog);
        // 11,00 € for the pizza plus 5,00 € for the wine gives 16,00 €.
        assertNotNull(find(payment, JLabel.class, l -> "TOTAL 16,00 €".equals(l.getText())), "the total with the divers line");
        onEdt(() -> {
            // Tendering 20,00 € against 16,00 € brings up a button offering 4,00 € change, and
            // clicking that button ends the payment.
            find(payment, AbstractButton.class, b -> "20,00 €".equals(b.getText())).doClick();
            return null;
        });
        onEdt(() -> {
            find(payment, AbstractButton.class, b -> "A rendre : 4,00 €".equals(b.getText())).doClick();
            return null;
        });
        // The table is freed asynchronously, so RESTO_TABLES.AVAILABLE is polled until it reads 1.
        waitUntil(() -> "1".equals(value("SELECT AVAILABLE FROM RESTO_TABLES WHERE ID = " + table.getId())));

        assertEquals("paid 1 16", value("SELECT CONCAT(STATUS, ' ', PAID, ' ', TOTAL) FROM TICKETS WHERE ID = '" + order.getId() + "'"));
        assertEquals("cash 16 20", value("SELECT CONCAT(PAYMENT, ' ', TOTAL, ' ', TENDERED) FROM PAYMENTS WHERE RECEIPT = '"
                + order.getId() + "'"));
        // The free colour; showPlan has already checked that the table was red while occupied.
        assertEquals(new Color(154, 205, 50), onEdt(() -> tablePanel(41).getBackground()), "the table is shown free");
    }

    @Test
    void aTransferredOrderGoesToTheChosenUser() throws Exception {
        TableInfo table = table(42);
        TicketInfo order = heldOrder(table, manager);
        showPlan(table);

        // Opens the transfer dialog, which shows one button per user named by display name.
        click("Transferer Commande");
        JOrderTransfert choice = (JOrderTransfert) waitFor(w -> w instanceof JOrderTransfert);
        onEdt(() -> {
            find(choice, AbstractButton.class, b -> waiter.getName().equals(b.getText())).doClick();
            return null;
        });
        // The ticket's PERSON changes after the dialog closes, so the column is polled.
        waitUntil(() -> waiter.getId().equals(value("SELECT PERSON FROM TICKETS WHERE ID = '" + order.getId() + "'")));

        assertEquals("1", value("SELECT TRANSFERRED FROM TICKETS WHERE ID = '" + order.getId() + "'"));
        assertEquals("pending", value("SELECT STATUS FROM TICKETS WHERE ID = '" + order.getId() + "'"));
        // Only showing buttons count, since a hidden button with the same text may still be in the
        // tree.
        assertFalse(onEdt(() -> find(plan, AbstractButton.class, b -> "Transferer Commande".equals(b.getText()) && b.isShowing()) != null),
                "a transferred order cannot be transferred again");
    }

    @Test
    void theLineEditorOpensWithoutAWindowAndWarnsOfAMissingOptionOverADialog() throws Exception {
        // The steak copies the pizza's category and tax columns, priced at 15.
        int steak = key("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, TAXEMP, TAXLV) SELECT 'Steak " + run + "', 15, CATEGORY, "
                + "TAXCAT, TAXEMP, TAXLV FROM PRODUCTS WHERE ID = " + pizza);
        // An option supplement with a minimum of one, linked to the steak, so updating the line
        // with no option chosen must bring up the warning.
        int cuisson = key("INSERT INTO SUPPLEMENTS (NAME, TYPE, MIN_OPTIONS) VALUES ('Cuisson " + run + "', 'option', 1)");
        exec("INSERT INTO PRODUCTS_SUPPLEMENTS (PRODUCT, SUPPLEMENT) VALUES (" + steak + ", " + cuisson + ")");
        // The editor is opened twice, once with no owner and once owned by a dialog of the frame;
        // that dialog is created on the event thread.
        for (JDialog owner : Arrays.asList(null, onEdt(() -> new JDialog(frame)))) {
            TicketLineInfo line = new TicketLineInfo(sales.getProductInfoById(steak), 1.0, 15.0, tax, new ArrayList<>(), new ArrayList<>(),
                    false, 0.1, new ArrayList<>(), null, 0, null, false);
            // showMessage is queued, not awaited, because the editor may be modal and would block
            // this thread.
            SwingUtilities.invokeLater(() -> {
                try {
                    JProductLineEdit.showMessage(owner, app, line, false);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // The editor is found by its class among the showing windows.
            Window edit = waitFor(w -> w instanceof JProductLineEdit);
            onEdt(() -> {
                find(edit, AbstractButton.class, b -> "Mettre à jour".equals(b.getText())).doClick();
                return null;
            });
            // The warning can come from any window, so it is matched by its label text alone.
            Window notice = waitFor(w -> find(w, JLabel.class, l -> "merci de sélectionner le nombre minimum des option.".equals(l.getText()))
                    != null);
            onEdt(() -> {
                edit.dispose();
                return null;
            });
            // The notice must be gone after the editor is disposed before the next owner is tried.
            waitUntil(() -> !onEdt(notice::isShowing));
        }
    }

    /** A table of the room, added as the plan management saves it. */
    static TableInfo table(int number) throws Exception {
        List<TableInfo> tables = new ArrayList<>();
        // Id −1 marks a new table; its x position is 60 × (number − 40), so tables 41, 42 and 43
        // are placed 60 apart.
        tables.add(new TableInfo(-1, number, "rectangle", 4, 60 * (number - 40), 100, true, 1));
        // The room is matched by its unique name, then saved with this one table.
        for (SALLEINFO s : sales.getSalles()) {
            if (room.equals(s.getName())) {
                sales.updateSalle(s, tables);
            }
        }
        // The room's tables are read back to get the id the database gave the new table.
        for (TableInfo t : sales.getTablesBySalle(salle)) {
            if (t.getNumber() == number) {
                return t;
            }
        }
        throw new AssertionError("table " + number);
    }

    /** An order put on hold on the table by the till: a pizza and a divers line. */
    static TicketInfo heldOrder(TableInfo table, UserInfo user) throws Exception {
        TicketInfo t = new TicketInfo();
        t.setUser(user);
        t.setType("Sur Place");
        t.setDate(new Date());
        t.setTable(table);
        // Takes the current order number, then sets the counter to that number plus one.
        t.setNumero_order(sales.getNumberOrder());
        sales.incrementNumber(t.getNumero_order() + 1);
        t.addLine(new TicketLineInfo(sales.getProductInfoById(pizza), 1.0, 11.0, tax, new ArrayList<>(), new ArrayList<>(), false,
                0.1, new ArrayList<>(), null, 0, null, false));
        t.addLine(new TicketLineInfo("Vin " + run, 1.0, 5.0, tax, 0.1, true, new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        for (TicketLineInfo line : t.getLines()) {
            // Both lines are at 10 %, so HT is price / 1.1: the pizza gives 10.00 HT and 1.00 tax,
            // and the wine 4.5454… HT and 0.4545… tax.
            line.setHtAmount(line.getPrice() / 1.1);
            line.setTaxAmount(line.getPrice() - line.getPrice() / 1.1);
        }
        // Saved as a held order of type "Sur Place", which the plan then shows as occupying the
        // table.
        sales.saveTicketAttente(t, "0", "Sur Place");
        return t;
    }

    /** "Plan Table" from the till, the room chosen, the table clicked. */
    static void showPlan(TableInfo table) throws Exception {
        app.getAppUserView().showTask(PLAN);
        CompletableFuture<Void> shown = new CompletableFuture<>();
        // The future completes only after the JavaFX thread and then the event thread have run
        // everything queued before it.
        Platform.runLater(() -> SwingUtilities.invokeLater(() -> shown.complete(null)));
        shown.get(30, TimeUnit.SECONDS);
        waitUntil(() -> onEdt(() -> plan.isShowing()));
        onEdt(() -> {
            // The first JList in breadth-first order is taken as the room list, and the entry
            // whose name matches this run's room is selected.
            JList<?> rooms = find(plan, JList.class, l -> true);
            for (int i = 0; i < rooms.getModel().getSize(); i++) {
                if (room.equals(((SALLEINFO) rooms.getModel().getElementAt(i)).getName())) {
                    rooms.setSelectedIndex(i);
                }
            }
            return null;
        });
        onEdt(() -> {
            Component panel = tablePanel(table.getNumber());
            assertEquals(Color.RED, panel.getBackground(), "an occupied table is red");
            // A single click at (10, 10), dispatched straight to the panel so that it is handled
            // during this call.
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 10, 1, false));
            return null;
        });
    }

    /** The article column of the order shown. */
    static List<String> orderShown() throws Exception {
        return onEdt(() -> {
            // The first JTable found is the order detail, and column 0 holds the article name.
            JTable details = find(plan, JTable.class, t -> true);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < details.getRowCount(); i++) {
                names.add(String.valueOf(details.getValueAt(i, 0)));
            }
            return names;
        });
    }

    /** The clickable panel of the table of this number in the plan. */
    static Component tablePanel(int number) {
        // The number label sits two levels inside the clickable panel, hence the grandparent.
        JLabel label = find(plan, JLabel.class, l -> String.valueOf(number).equals(l.getText()));
        return label.getParent().getParent();
    }

    /** Clicks a button of the plan; it may open a modal dialog, so the click is not waited for. */
    static void click(String text) throws Exception {
        // The lookup runs on the event thread and skips buttons that are not showing.
        AbstractButton button = onEdt(() -> find(plan, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing()));
        // Queued, not awaited, so a modal dialog opened by the click cannot block the test thread.
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Polls every 100 ms for up to 10 s, reading the window list on the event thread, and returns
     * the first showing window that passes the test.
     */
    static Window waitFor(Predicate<Window> which) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Window found = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && which.test(w)) {
                        return w;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such window");
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * The check runs on the calling thread before the deadline is tested, so a check that succeeds
     * at the last moment still passes.
     */
    static void waitUntil(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached");
            }
            Thread.sleep(100);
        }
    }

    /**
     * Breadth-first from root, root included, and returns the first match in that order or null
     * when nothing matches.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> which) {
        List<Component> todo = new ArrayList<>(List.of(root));
        while (!todo.isEmpty()) {
            Component c = todo.remove(0);
            if (type.isInstance(c) && which.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                todo.addAll(List.of(((Container) c).getComponents()));
            }
        }
        return null;
    }

    interface Work<T> {
        T call() throws Exception;
    }

    /**
     * Runs the work on the event thread and waits up to 30 s; exceptions, failed assertions
     * included, come back wrapped in an ExecutionException. It must not be called on the event
     * thread itself, since get would wait for the thread it is blocking.
     */
    static <T> T onEdt(Work<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    /**
     * Returns the first column of the first row as a string, or null when the query returns no
     * row.
     */
    static String value(String sql) throws Exception {
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    static void exec(String sql) throws Exception {
        try (Statement st = db.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    static int key(String sql) throws Exception {
        try (Statement st = db.createStatement()) {
            st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            ResultSet rs = st.getGeneratedKeys();
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void aPaymentClosedWithoutConfirmingLeavesTheOrderAndItsVoucherUnused() throws Exception {
        TableInfo table = table(43);
        TicketInfo order = heldOrder(table, manager);
        // Eleven digits from the clock, a fixed seven-digit middle and six random digits, so each
        // run types a code not used before.
        String voucher = String.format("%011d%s%06d", System.nanoTime() % 100_000_000_000L, "0100099", (int) (Math.random() * 1e6));
        showPlan(table);
        // The dialog is first closed and then confirmed with the same voucher, so the second pass
        // also shows the first one did not use it up.
        for (boolean confirm : new boolean[] {false, true}) {
            click("Encaisser");
            JPaymentDialog payment = (JPaymentDialog) waitFor(w -> w instanceof JPaymentDialog);
            onEdt(() -> {
                find(payment, AbstractButton.class, b -> "Ticket Resto".equals(b.getText())).doClick();
                // The voucher field is told apart by its width of 24 columns.
                JTextField code = find(payment, JTextField.class, f -> f.getColumns() == 24);
                code.setText(voucher); // 10,00 € until 2099
                // Acts as Enter in the field so the voucher is read.
                code.postActionEvent();
                find(payment, AbstractButton.class, b -> "Espèces".equals(b.getText())).doClick();
                // Cash pays whatever the voucher leaves.
                find(payment, AbstractButton.class, b -> "Montant exact".equals(b.getText())).doClick();
                if (confirm) {
                    find(payment, AbstractButton.class, b -> "Terminer".equals(b.getText())).doClick();
                } else {
                    // Acts as the window's close box.
                    payment.dispatchEvent(new WindowEvent(payment, WindowEvent.WINDOW_CLOSING));
                }
                return null;
            });
            onEdt(() -> null); // the plan has gone on
            // Closing leaves the ticket pending, while confirming marks it paid.
            assertEquals(confirm ? "paid" : "pending", value("SELECT STATUS FROM TICKETS WHERE ID = '" + order.getId() + "'"));
            // A TICKETS_RESTO row exists for the voucher only after the confirmed payment.
            assertEquals(confirm ? voucher : null, value("SELECT CODE FROM TICKETS_RESTO WHERE CODE = '" + voucher + "'"));
        }
    }
}
