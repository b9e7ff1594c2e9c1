/*
 * Drives the manager's till history and settings screens end to end through a live JRootApp on a
 * MariaDB test database, with a network printer and a geocoding HTTP server played by the test.
 * Setup writes a properties file, starts the app on the Swing event thread and inserts a manager
 * and a waiter whose ids and names carry a per-run suffix, so rows from earlier runs don't clash.
 * All tests share the app, its database connection and the static AppLocal fields: each test sets
 * AppLocal.token for itself, and tests that swap the till printer, user.home or ISPLUSTARD put
 * them back in finally. UI steps go through find, click and waitFor, which run lookups and checks
 * on the event thread and post clicks so that modal dialogs don't block the test thread.
 */
package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telvozo.pos.config.JPanelConfigParams;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.payment.PaymentInfoCash_original;
import com.telvozo.pos.payment.PaymentInfoTicket_1;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The manager's history (daily Z) and settings tasks as JRootApp shows them, on a till made here; the till printer and
 * the geocoding service are played by this test (needs a display: Xvfb).
 */
class JPanelHistoriqueCaisseTest {

    /**
     * Database the settings file points the app at; the lock test also opens a second connection
     * to it with the same credentials.
     */
    static final String URL = "jdbc:mariadb://localhost:3306/procaisse_test";
    /**
     * Task class names, passed both to showTask and to getBean, whose result the tests cast to the
     * panel they then search.
     */
    static final String HISTORY = "com.telvozo.pos.sales.JPanelHistoriqueCaisse";
    static final String SETTINGS = "com.telvozo.pos.config.JPanelConfiguration";

    /**
     * Eight characters of a random UUID, added to the till token, user ids and names, category and
     * product so each run writes rows of its own.
     */
    static String run;
    static Path home;
    static Path settings;
    static JRootApp app;
    static JFrame frame;
    static Connection con;
    static AppUser manager;

    @BeforeAll
    static void start() throws Exception {
        run = UUID.randomUUID().toString().substring(0, 8);
        home = Files.createTempDirectory("procaisse-home");
        settings = home.resolve("procaisse.properties");
        // The file holds the database settings, a till token "hist-" plus the run id, a
        // non-mandatory table, Sur Place as default order mode and a Paris address with its
        // coordinates; the settings test later rewrites this same file and reads it back.
        Files.writeString(settings, "db.URL=" + URL + "\ndb.user=procaisse\ndb.password=procaisse\ncaisse.token=hist-" + run
                + "\nmandatory.table=no\ndefault.modeOrder=Sur Place\naddress.resto=1 rue de la Paix 75002 Paris\n"
                + "address.lat=48.8686\naddress.lon=2.3308\n");
        AppConfig config = new AppConfig(settings.toFile());
        config.load();
        CompletableFuture<Boolean> started = new CompletableFuture<>();
        // JRootApp is built and initialised on the event thread, and the future carries initApp's
        // result back so the test thread can assert it within 30 seconds.
        SwingUtilities.invokeLater(() -> {
            app = new JRootApp();
            frame = new JFrame("Procaisse");
            frame.setContentPane(app);
            frame.setSize(1280, 800);
            frame.setVisible(true);
            started.complete(app.initApp(config));
        });
        assertTrue(started.get(30, TimeUnit.SECONDS));
        // exec and key use the app's own session connection, so session settings such as the lock
        // wait timeout also hold for statements the app runs on that session.
        con = app.getSession().getConnection();
        // Seven-digit PIN from 3000000 to 9999998, stored as the manager's APPPASSWORD and then
        // used to log in.
        String pin = String.valueOf(3000000 + new Random().nextInt(6999999));
        // The manager with a password is the one who logs in; the waiter below has no password and
        // only serves as the user of tickets.
        exec("INSERT INTO PEOPLE (ID, NAME, APPPASSWORD, ROLE) VALUES ('m" + run + "', 'Gérant " + run + "', '" + pin + "', '1')");
        exec("INSERT INTO PEOPLE (ID, NAME, ROLE) VALUES ('w" + run + "', 'Serveur " + run + "', '2')");
        manager = app.login(pin);
    }

    @AfterAll
    static void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    void theDailyZClosesTheTillWithItsTotalsAndPrintsThem() throws Exception {
        // Opens a till for this run's token with a float of 100, opened an hour ago by the
        // manager, with order number 12; the Z below closes this till.
        exec("INSERT INTO caisse (TOKEN, OUVERTE, FOND_CAISSE, DATE_OPEN, USER_OPEN, NUMERO_ORDER) VALUES ('hist-" + run
                + "', 1, 100, NOW() - INTERVAL 1 HOUR, 'm" + run + "', 12)");
        AppLocal.token = "hist-" + run;
        DataLogicSales sales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        // Category and product are inserted here and read back through DataLogicSales, so the
        // lines carry a stored product; tax category '001' matches tva10 below.
        int category = key("INSERT INTO CATEGORIES (NAME) VALUES ('Z " + run + "')");
        ProductInfoExt burger = sales.getProductInfoById(key("INSERT INTO PRODUCTS (NAME, CATEGORY, TAXCAT, TAXEMP, TAXLV, "
                + "PRICESELL) VALUES ('Burger " + run + "', " + category + ", '001', '001', '001', 8.5)"));
        TaxInfo tva10 = new TaxInfo("001", "TVA 10%", 0.1);
        TaxInfo tva20 = new TaxInfo("003", "TVA 20%", 0.2);
        UserInfo waiter = new UserInfo("w" + run, "Serveur " + run);
        // Cash ticket: 2 burgers at 8.50 (17.00 at 10%) plus one wine at 12.00 at 20%, a total of
        // 29.00 paid with 50.00.
        TicketInfo cash = ticket(sales, waiter, productLine(burger, 2, tva10),
                new TicketLineInfo("Vin", 1.0, 12.0, tva20, 0.2, true, new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        cash.setPayments(new ArrayList<>(List.of(new PaymentInfoCash_original(29.0, 50.0))));
        sales.saveTicket(cash, "0");
        // The card ticket of 8.50 belongs to the manager and the cancelled one of 3 × 8.50 = 25.50
        // to the waiter; that one is saved as paid and then cancelled, so the Z must show it only
        // as cancelled turnover.
        TicketInfo card = ticket(sales, new UserInfo(manager.getId(), manager.getUserInfo().getName()), productLine(burger, 1, tva10));
        card.setPayments(new ArrayList<>(List.of(new PaymentInfoTicket_1(8.5, "CB", 8.5))));
        sales.saveTicket(card, "0");
        TicketInfo cancelled = ticket(sales, waiter, productLine(burger, 3, tva10));
        cancelled.setPayments(new ArrayList<>(List.of(new PaymentInfoCash_original(25.5, 25.5))));
        sales.saveTicket(cancelled, "0");
        sales.cancelOrderPaid(cancelled.getId(), "erreur");

        // The till printer is a shared static, swapped for this test's printer and put back in
        // finally even when an assertion fails.
        PrinterInfo tillPrinter = AppLocal.printerCaisse;
        try (TestPrinter printer = new TestPrinter()) {
            AppLocal.printerCaisse = new PrinterInfo(1, "Caisse", "caisse", printer.ip, "Réseau", "caisse", 42, 1);
            app.openAppView(manager, 1);
            waitFor(() -> app.getAppUserView() != null && app.getAppUserView().isShowing());
            app.getAppUserView().showTask(HISTORY);
            JPanelHistoriqueCaisse history = (JPanelHistoriqueCaisse) app.getBean(HISTORY);
            // Waits until the history table shows three rows, as many as the tickets saved above,
            // before pressing Z.
            waitFor(() -> history.isShowing() && find(history, JTable.class, t -> t.getRowCount() == 3) != null);

            // The label is matched exactly as the screen spells it; if it differs, find returns
            // null and click fails.
            click(find(history, AbstractButton.class, b -> "Z Jounalier".equals(b.getText())));
            Window confirm = waitForWindow(w -> find(w, JOptionPane.class, p -> true) != null);
            // The first button of the option pane in component order is taken as the confirmation.
            click(find(find(confirm, JOptionPane.class, p -> true), AbstractButton.class, b -> true));
            Window popup = waitForWindow(w -> w instanceof jPopupCloseCaisse);
            // 80 is typed as the closing float; it must come back as FOND_CLOSE and on the printed
            // closing.
            onEdt(() -> find(popup, JTextField.class, f -> true).setText("80"));
            click(find(popup, AbstractButton.class, b -> "Valider".equals(b.getText())));

            // Expected totals: 29.00 + 8.50 = 37.50 collected, the cancelled 25.50 kept apart, and
            // 8.50 by card.
            String job = printer.next("Fermeture de la caisse");
            assertTrue(job.contains("CA total: 37,50"), job);
            assertTrue(job.contains("CA Annulé: 25,50"), job);
            assertTrue(job.contains("CB : 8,50"), job);
            assertTrue(job.contains("Fond de caisse A la  fermeture :80,00"), job);
            // After the Z the user view is expected to close.
            waitFor(() -> app.getAppUserView() == null);
        } finally {
            AppLocal.printerCaisse = tillPrinter;
        }

        // The till row must now be closed, with the closing float, the closing manager, the order
        // counter back to 1 and a cumulative 37.50.
        try (Statement st = con.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT ID, OUVERTE, FOND_CLOSE, USER_CLOSE, NUMERO_ORDER, CUMUL FROM caisse WHERE TOKEN = 'hist-"
                    + run + "'");
            rs.next();
            int till = rs.getInt(1);
            assertFalse(rs.getBoolean(2));
            assertEquals(80.0, rs.getDouble(3), 0.001);
            assertEquals(manager.getId(), rs.getString(4));
            assertEquals(1, rs.getInt(5));
            assertEquals(37.5, rs.getDouble(6), 0.001);
            // The assertFalse below checks that the Z wrote exactly one CAISSEZ row for this till.
            rs = st.executeQuery("SELECT ID, HT_AMOUNT, TAX_AMOUNT, TTC_AMOUNT, USER_OPEN, USER_CLOSE FROM CAISSEZ WHERE CAISSE = " + till);
            assertTrue(rs.next());
            int z = rs.getInt(1);
            // The three burgers sold at 10% make 25.50 TTC, 25.50 / 1.1 ≈ 23.18 HT, plus the wine,
            // 12.00 at 20% = 10.00 HT, about 33.18 in all; the tax is the rest, about 2.32 + 2.00.
            assertEquals(25.5 / 1.1 + 10.0, rs.getDouble(2), 0.001);
            assertEquals(25.5 - 25.5 / 1.1 + 2.0, rs.getDouble(3), 0.001);
            assertEquals(37.5, rs.getDouble(4), 0.001);
            assertEquals("m" + run, rs.getString(5));
            assertEquals(manager.getId(), rs.getString(6));
            assertFalse(rs.next());
            // Per-tax totals ordered by TAXID: '001' 25.50 for the three sold burgers and '003'
            // 12.00 for the wine, so the cancelled ticket counts in neither.
            rs = st.executeQuery("SELECT TAXID, TOTAL FROM CAISSEZ_TAXES WHERE CAISSEZ = " + z + " ORDER BY TAXID");
            rs.next();
            assertEquals("001", rs.getString(1));
            assertEquals(25.5, rs.getDouble(2), 0.001);
            rs.next();
            assertEquals("003", rs.getString(1));
            assertEquals(12.0, rs.getDouble(2), 0.001);
        }
    }

    @Test
    void theSettingsAreSavedToTheFileGeolocatedAndReadBackAtTheNextStart() throws Exception {
        // Port 0 lets the system pick a free port, which goes into google.url below; the handler
        // answers OK with Lyon's coordinates only when the query contains "Lyon", and ZERO_RESULTS
        // otherwise.
        HttpServer google = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        google.createContext("/maps/api/geocode/json", exchange -> {
            boolean lyon = exchange.getRequestURI().getQuery().contains("Lyon");
            byte[] body = (lyon ? "{\"status\":\"OK\",\"results\":[{\"geometry\":{\"location\":{\"lat\":45.7578,\"lng\":4.832}}}]}"
                    : "{\"status\":\"ZERO_RESULTS\",\"results\":[]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        google.start();
        // user.home and ISPLUSTARD are process-wide, so both are saved here and restored in
        // finally.
        String userHome = System.getProperty("user.home");
        boolean plusTard = AppLocal.ISPLUSTARD;
        Path googleHome = Files.createTempDirectory("procaisse-google");
        // The temporary user.home holds a procaisse.properties whose google.url points at the
        // local server; the coordinates asserted after the restart can only have come from it.
        Files.writeString(googleHome.resolve("procaisse.properties"), "google.url=http://127.0.0.1:" + google.getAddress().getPort()
                + "\n");
        System.setProperty("user.home", googleHome.toString());
        try {
            app.openAppView(manager, 1);
            waitFor(() -> app.getAppUserView() != null && app.getAppUserView().isShowing());
            app.getAppUserView().showTask(SETTINGS);
            Component panel = (Component) app.getBean(SETTINGS);
            // Waits until the address area shows the Paris address loaded from the settings file
            // before editing.
            waitFor(() -> panel.isShowing() && find((Container) panel, JTextArea.class, a -> a.getText().contains("Paix")) != null);

            // One click each; afterwards the saved file must hold yes for mandatory.table and
            // commande.plustard, and ISPLUSTARD must be true.
            click(find((Container) panel, AbstractButton.class, b -> "Table obligatoire".equals(b.getText())));
            click(find((Container) panel, AbstractButton.class, b -> "Plus tard".equals(b.getText())));
            onEdt(() -> {
                find((Container) panel, JComboBox.class, c -> true).setSelectedItem("A Emporter");
                find((Container) panel, JTextArea.class, a -> true).setText("10 place Bellecour 69002 Lyon");
            });
            // Geolocation runs before saving, so the Lyon coordinates are saved with the new
            // address.
            click(find((Container) panel, AbstractButton.class, b -> "Géolocaliser l'adresse".equals(b.getText())));
            click(find((Container) panel, AbstractButton.class, b -> "Enregistrer".equals(b.getText())));
            // Read as ISO-8859-1, the encoding of Java properties files, so accented text can't
            // make a strict UTF-8 read fail.
            waitFor(() -> Files.readString(settings, StandardCharsets.ISO_8859_1).contains("Bellecour"));
            assertTrue(AppLocal.ISPLUSTARD);
        } finally {
            System.setProperty("user.home", userHome);
            AppLocal.ISPLUSTARD = plusTard;
            google.stop(0);
        }

        // The live properties, AppLocal.modeOrder and the file reloaded from disk must all reflect
        // the change; db.URL shows that keys not edited on the screen are kept.
        assertEquals("yes", app.getProperties().getProperty("mandatory.table"));
        assertEquals("A Emporter", AppLocal.modeOrder);
        AppConfig saved = new AppConfig(settings.toFile());
        saved.load();
        assertEquals("yes", saved.getProperty("mandatory.table"));
        assertEquals("yes", saved.getProperty("commande.plustard"));
        // mandatory.bip and print.avoir weren't touched here, yet these values are expected in the
        // saved file too.
        assertEquals("no", saved.getProperty("mandatory.bip"));
        assertEquals("yes", saved.getProperty("print.avoir"));
        assertEquals(URL, saved.getProperty("db.URL"));

        // Clearing these statics first means the values asserted after the restart can only come
        // from initApp reading the saved file.
        AppLocal.modeOrder = null;
        AppLocal.addressResto = null;
        AppLocal.lat = null;
        AppLocal.lon = null;
        CompletableFuture<Boolean> restarted = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> restarted.complete(new JRootApp().initApp(saved)));
        assertTrue(restarted.get(30, TimeUnit.SECONDS));
        assertEquals("A Emporter", AppLocal.modeOrder);
        assertEquals("10 place Bellecour 69002 Lyon", AppLocal.addressResto);
        // Coordinates are compared as the strings the geocoding handler wrote, 45.7578 and 4.832.
        assertEquals("45.7578", AppLocal.lat);
        assertEquals("4.832", AppLocal.lon);
    }

    @Test
    void aZWhoseSavingFailsLeavesTheTillOpenAndSaysSo() throws Exception {
        // A till of its own under a "lock-" token, apart from the Z test's till.
        exec("INSERT INTO caisse (TOKEN, OUVERTE, FOND_CAISSE, DATE_OPEN, USER_OPEN) VALUES ('lock-" + run + "', 1, 100, NOW(), 'm" + run
                + "')");
        AppLocal.token = "lock-" + run;
        PrinterInfo tillPrinter = AppLocal.printerCaisse;
        // Resources close in reverse order, so the locking connection closes first and then the
        // printer, before finally resets the timeout and the till printer.
        try (TestPrinter printer = new TestPrinter(); Connection other = DriverManager.getConnection(URL, "procaisse", "procaisse")) {
            AppLocal.printerCaisse = new PrinterInfo(1, "Caisse", "caisse", printer.ip, "Réseau", "caisse", 42, 1);
            // another connection holds the till's row: saving the Z waits a second, then fails
            other.setAutoCommit(false);
            other.createStatement().executeQuery("SELECT ID FROM caisse WHERE TOKEN = 'lock-" + run + "' FOR UPDATE");
            // Set on the app's session connection, so a write there waits one second for the lock
            // rather than the server default.
            exec("SET SESSION innodb_lock_wait_timeout = 1");
            JPanelHistoriqueCaisse history = showHistory();
            // Each of the three Z kinds must fail the same way: confirm, validate the closing
            // popup with no float typed, get the error label and still find the history showing
            // once the error window is gone.
            for (String z : List.of("Z Jounalier", "Z Mensuel", "Z Annuel")) {
                click(find(history, AbstractButton.class, b -> z.equals(b.getText())));
                Window confirm = waitForWindow(w -> find(w, JOptionPane.class, p -> true) != null);
                click(find(find(confirm, JOptionPane.class, p -> true), AbstractButton.class, b -> true));
                click(find(waitForWindow(w -> w instanceof jPopupCloseCaisse), AbstractButton.class, b -> "Valider".equals(b.getText())));
                Window error = waitForWindow(w -> find(w, JLabel.class, l -> "La fermeture de la caisse a échoué.".equals(l.getText())) != null);
                // The history panel must still be showing after the error, checked just below.
                waitFor(() -> !error.isShowing());
                assertTrue(history.isShowing(), z);
            }
        } finally {
            exec("SET SESSION innodb_lock_wait_timeout = DEFAULT");
            AppLocal.printerCaisse = tillPrinter;
        }
    }

    @Test
    void withoutATillForTheTokenTheZButtonsAreOff() throws Exception {
        // No till row is ever inserted with this token.
        AppLocal.token = "none-" + run;
        JPanelHistoriqueCaisse history = showHistory();
        for (String z : List.of("Z Jounalier", "Z Mensuel", "Z Annuel")) {
            assertFalse(find(history, AbstractButton.class, b -> z.equals(b.getText())).isEnabled(), z);
        }
    }

    /**
     * Opens the manager's view on the history task and waits until the panel is on screen, without
     * waiting for table rows.
     */
    static JPanelHistoriqueCaisse showHistory() throws Exception {
        app.openAppView(manager, 1);
        waitFor(() -> app.getAppUserView() != null && app.getAppUserView().isShowing());
        app.getAppUserView().showTask(HISTORY);
        JPanelHistoriqueCaisse history = (JPanelHistoriqueCaisse) app.getBean(HISTORY);
        waitFor(history::isShowing);
        return history;
    }

    /**
     * Takes the next order number from the database, bumps the counter, and fills each line's HT
     * and tax from its TTC price; for 2 burgers at 8.50 and 10%, ht = 8.50 / 1.1 ≈ 7.727, so HT ≈
     * 15.45 and tax = (8.50 − 7.727) × 2 ≈ 1.55.
     */
    static TicketInfo ticket(DataLogicSales sales, UserInfo user, TicketLineInfo... lines) throws Exception {
        TicketInfo t = new TicketInfo();
        t.setUser(user);
        t.setType("Sur Place");
        t.setDate(new Date());
        t.setNumero_order(sales.getNumberOrder());
        sales.incrementNumber(t.getNumero_order() + 1);
        for (TicketLineInfo line : lines) {
            double ht = line.getPrice() / (1 + line.getTaxRate());
            line.setHtAmount(ht * line.getMultiply());
            line.setTaxAmount((line.getPrice() - ht) * line.getMultiply());
            t.addLine(line);
        }
        return t;
    }

    /**
     * The price is 8.50 for any product, and the line takes the tax's rate; these lines are never
     * menus.
     */
    static TicketLineInfo productLine(ProductInfoExt product, double units, TaxInfo tax) {
        return new TicketLineInfo(product, units, 8.5, tax, new ArrayList<>(), new ArrayList<>(), false, tax.getRate(), new ArrayList<>(),
                null, 0, null, false);
    }

    /**
     * Depth-first in component order: each child is tested before its own children, only showing
     * components match and the first match wins; null when none does.
     */
    static <T> T find(Container root, Class<T> type, Predicate<T> wanted) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && child.isShowing() && wanted.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the button as a click does, without waiting for the modal dialog it may open. */
    static void click(AbstractButton button) {
        // Fails on the test thread; an exception thrown from doClick on the event thread wouldn't
        // reach the test.
        assertNotNull(button);
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * For steps that must finish before the test goes on, unlike click.
     */
    static void onEdt(Runnable work) throws Exception {
        SwingUtilities.invokeAndWait(work);
    }

    /**
     * Like a boolean supplier, but allowed to throw, so checks can read files.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls every 100 ms for up to 15 s. The condition runs on the event thread; its result and
     * any exception come back through one-element arrays, since the lambda can only capture
     * effectively final variables, and the exception is rethrown here. The condition is always
     * checked once more before the timeout assertion.
     */
    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            boolean[] holds = new boolean[1];
            Exception[] failure = new Exception[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    holds[0] = condition.holds();
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
            if (failure[0] != null) {
                throw failure[0];
            }
            if (holds[0]) {
                return;
            }
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(100);
        }
    }

    /**
     * Keeps the last showing window that matches; found lives outside the lambda, so a window
     * found on one poll stays the answer.
     */
    static Window waitForWindow(Predicate<Window> wanted) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && wanted.test(window)) {
                    found[0] = window;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Runs on the app's connection, in the app's session.
     */
    static void exec(String sql) throws Exception {
        try (Statement st = con.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    static int key(String sql) throws Exception {
        try (Statement st = con.createStatement()) {
            st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            ResultSet keys = st.getGeneratedKeys();
            keys.next();
            return keys.getInt(1);
        }
    }

    /** A network printer on port 9100 of a loopback address of its own, drawn at random in 127.100-199.*.*. */
    static final class TestPrinter implements AutoCloseable {

        /**
         * The dotted address the socket actually bound, given to PrinterInfo as the printer's
         * address.
         */
        final String ip;
        final ServerSocket server;

        TestPrinter() throws IOException {
            server = bind();
            ip = server.getInetAddress().getHostAddress();
        }

        /**
         * Tries random addresses in 127.100–199.0–255.1–254 on port 9100, at most 21 times,
         * closing each socket that failed to bind and rethrowing the last BindException. The 10 s
         * timeout makes accept throw rather than hang when no job arrives.
         */
        private static ServerSocket bind() throws IOException {
            Random random = new Random();
            for (int attempt = 0; ; attempt++) {
                String candidate = "127." + (100 + random.nextInt(100)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
                ServerSocket socket = new ServerSocket();
                try {
                    socket.bind(new InetSocketAddress(candidate, 9100));
                    socket.setSoTimeout(10_000);
                    return socket;
                } catch (BindException taken) {
                    socket.close();
                    if (attempt == 20) {
                        throw taken;
                    }
                }
            }
        }

        /** The next job holding this text (the drawer kick and other jobs are passed over), waiting up to 10 s a job. */
        String next(String text) throws IOException {
            // Each connection is one job, read until the sender closes its end and decoded as
            // windows-1252; jobs without the text are dropped, and the loop ends only by returning
            // or by accept timing out.
            while (true) {
                try (Socket job = server.accept()) {
                    String received = new String(job.getInputStream().readAllBytes(), Charset.forName("windows-1252"));
                    if (received.contains(text)) {
                        return received;
                    }
                }
            }
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }

    @Test
    void anAddressClearedAndSavedWithoutGeolocatingKeepsNoneOfTheOldCoordinates() throws Exception {
        // A temporary file with a Paris address and coordinates, apart from the app's own
        // settings.
        Path file = Files.createTempFile("procaisse", ".properties");
        Files.writeString(file, "address.resto=1 rue de la Paix 75002 Paris\naddress.lat=48.8686\naddress.lon=2.3308\n");
        AppConfig config = new AppConfig(file.toFile());
        config.load();
        JFrame window = new JFrame();
        // The panel is built, shown, loaded, cleared and saved in one task on the event thread.
        onEdt(() -> {
            JPanelConfigParams params = new JPanelConfigParams();
            window.add(params);
            window.pack();
            window.setVisible(true);
            params.loadProperties(config);
            find(params, JTextArea.class, a -> true).setText("");
            params.saveProperties(config);
            window.dispose();
        });
        // Both coordinates must be empty strings: "" + "|" + "" gives "|", while missing keys
        // would give "null|null".
        assertEquals("|", config.getProperty("address.lat") + "|" + config.getProperty("address.lon"));
    }
}
