/*
 * Starts one JRootApp on the Swing thread from a temporary config, inserts a cashier and a manager
 * with random PINs and the till row of the configured token, and shares that app across every
 * test. Logging in presses the role, digit and OK buttons of the JavaFX role screen, and settle
 * waits until the Swing and JavaFX queues are drained before anything is checked. The tests cover
 * PIN checks against roles, the task bar each role gets, task panels rebuilt on every log-in,
 * opening and closing the till through the FXML pop-ups and their controllers, and a task that
 * refuses to be left. Closing prints the Z to a local server socket standing in for the till's
 * network printer.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.controllers.closeCaisseController;
import com.telvozo.controllers.openCaisseController;
import com.telvozo.pos.config.JCaissePanel;
import com.telvozo.pos.ticket.PrinterInfo;
import java.awt.Component;
import java.awt.Container;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.stage.Stage;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Log-in, opening and closing of the till, through JRootApp as StartPOS builds it (needs a display: Xvfb). */
class JRootAppTest {

    static JRootApp app;
    static String pin;
    static String managerPin;
    static String token;

    @BeforeAll
    static void start() throws Exception {
        String run = UUID.randomUUID().toString().substring(0, 8);
        // Seven-digit PINs from 1000000 to 9999998, drawn at random so that rows from earlier runs
        // are unlikely to share them.
        pin = String.valueOf(1000000 + (int) (Math.random() * 8999999));
        managerPin = String.valueOf(1000000 + (int) (Math.random() * 8999999));
        token = "login-" + run;
        Path file = Files.createTempFile("procaisse", ".properties");
        try (Writer w = new FileWriter(file.toFile())) {
            // caisse.token names the till row inserted after start-up.
            w.write("db.URL=" + DataLogicStatsTest.URL + "\ndb.user=procaisse\ndb.password=procaisse\ncaisse.token=" + token + "\n");
        }
        AppConfig config = new AppConfig(file.toFile());
        config.load();
        CompletableFuture<Boolean> started = new CompletableFuture<>();
        // JRootApp is built and initialised on the Swing event thread; the future hands back
        // initApp's result, with a 30 second wait.
        SwingUtilities.invokeLater(() -> {
            app = new JRootApp();
            started.complete(app.initApp(config));
        });
        assertTrue(started.get(30, TimeUnit.SECONDS));
        try (Statement st = app.getSession().getConnection().createStatement()) {
            // The cashier gets role 2 and id run, the manager role 1 and id "m" + run.
            st.executeUpdate("INSERT INTO PEOPLE (ID, NAME, APPPASSWORD, ROLE) VALUES ('" + run + "', 'Caissier " + run + "', '"
                    + pin + "', '2'), ('m" + run + "', 'Manager " + run + "', '" + managerPin + "', '1')");
            st.executeUpdate("INSERT INTO caisse (TOKEN) VALUES ('" + token + "')");
        }
    }

    static <T> T onFx(Callable<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                // Exceptions thrown on the JavaFX thread are passed back to the caller through the
                // future instead of being lost there.
                result.complete(work.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    /** On the role screen, this role's button, the PIN on the pad and OK, as the user does; then waits for the home task. */
    static void logIn(String roleButton, String code) throws Exception {
        // Closes any open user view so the role screen is shown again; a failed log-in then leaves
        // getAppUserView null.
        app.closeAppView();
        settle();
        onFx(() -> {
            // Puts the current scene back on the panel so the buttons pressed below are looked up
            // in it.
            app.getFxPanel().setScene(app.getCurrentScene());
            press(roleButton);
            for (char digit : code.toCharArray()) {
                press(String.valueOf(digit));
            }
            press("OK");
            return null;
        });
        settle();
    }

    static void press(String text) {
        // Fires the first control with the button style class whose text matches exactly, and
        // fails when none does.
        for (Node node : app.getFxPanel().getScene().getRoot().lookupAll(".button")) {
            if (text.equals(((Button) node).getText())) {
                ((Button) node).fire();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits for the Swing and JavaFX work that a log-in or a task leaves queued. */
    static void settle() throws Exception {
        // Swing, then JavaFX, then Swing again, because work run on one thread can queue more work
        // on the other.
        SwingUtilities.invokeAndWait(() -> { });
        onFx(() -> null);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The button of this task in the user view's bar, or null. */
    static JButton taskButton(String title) {
        // The first component of the user view is the bar holding the task buttons.
        for (Component c : ((Container) app.getAppUserView().getComponent(0)).getComponents()) {
            if (c instanceof JButton && title.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
        }
        return null;
    }

    @Test
    void onManagerOnlyAManagersPinLogsInAndTheTaskBarFollowsTheUsersRole() throws Exception {
        // A cashier's PIN on the Manager button opens no view.
        logIn("Manager", pin);
        assertNull(app.getAppUserView(), "a cashier's PIN on Manager");
        logIn("Manager", managerPin);
        // The manager's id is "m" followed by the cashier's id, as both were inserted.
        assertEquals("m" + app.login(pin).getId(), app.getAppUserView().getUser().getId());
        assertNotNull(taskButton("Produits"));
        app.openAppView(app.login(pin), 1);
        settle();
        // After the view is reopened for the cashier, the Produits task is gone from the bar.
        assertNull(taskButton("Produits"), "a cashier's task bar");
    }

    @Test
    void eachLogInBuildsItsTaskPanelsAnewWithTheSettingsAsTheyStand() throws Exception {
        logIn("Manager", managerPin);
        // The home task panel of the first log-in, kept to check that the next log-in makes a new
        // one.
        Object till = app.getBean(JPrincipalApp.HOME_TASK);
        AppLocal.modeOrder = "A Emporter"; // as the settings' save leaves it
        try {
            logIn("Manager", managerPin);
            JCaissePanel next = (JCaissePanel) app.getBean(JPrincipalApp.HOME_TASK);
            assertTrue(next != till);
            Node takeAway = onFx(() -> ((JFXPanel) next.getComponent(0)).getScene().lookup("#button_emp"));
            // The new panel reads modeOrder as it stands at log-in, so its take-away button is
            // selected; the finally block resets the static value for the other tests.
            assertTrue(takeAway.getStyleClass().contains("type_order_selected"));
        } finally {
            AppLocal.modeOrder = null;
        }
    }

    @Test
    void eachLogInShowsThePlanForTableOrders() throws Exception {
        logIn("Manager", managerPin);
        // The Gestion plan task sets AppLocal.confTable, and the next log-in sets it back to
        // false.
        SwingUtilities.invokeAndWait(() -> taskButton("Gestion plan").doClick());
        settle();
        assertTrue(AppLocal.confTable);
        logIn("Manager", managerPin);
        assertFalse(AppLocal.confTable);
    }

    @Test
    void loginWithTheRightAndAWrongPin() throws Exception {
        AppUser user = app.login(pin);
        assertEquals("2", user.getRole());
        assertEquals("Caissier " + user.getId(), user.getUserInfo().getName());
        // Adding a digit makes an eight-digit PIN that matches no one, so login returns null.
        assertNull(app.login(pin + "1"));
    }

    @Test
    void openingTheTillRecordsTheFloat() throws Exception {
        AppUser user = app.login(pin);
        assertFalse(app.getCaisse().isOuverte());
        onFx(() -> {
            FXMLLoader loader = new FXMLLoader();
            Parent root = loader.load(getClass().getResourceAsStream("/fxml/popUp_openCaisse.fxml"));
            openCaisseController controller = loader.getController();
            Stage stage = new Stage();
            stage.setScene(new Scene(root));
            controller.init(stage, null, 2, app, user);
            stage.show();
            // Keys 1, 2 and 5 followed by back are expected to leave a float of 12 when validated.
            controller.select1();
            controller.select2();
            controller.select5();
            controller.selectBack();
            controller.valider();
            return null;
        });
        assertTrue(app.getCaisse().isOuverte());
        assertEquals(12.0, app.getCaisse().getFond_caisse(), 0.001);
        // The opening is also written to the till row: open flag, float, opening user and opening
        // time.
        try (Statement st = app.getSession().getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT OUVERTE, FOND_CAISSE, USER_OPEN, DATE_OPEN FROM caisse WHERE TOKEN = '"
                        + token + "'")) {
            rs.next();
            assertTrue(rs.getBoolean(1));
            assertEquals(12.0, rs.getDouble(2), 0.001);
            assertEquals(user.getId(), rs.getString(3));
            assertTrue(rs.getTimestamp(4) != null);
        }
        assertEquals(user, app.getAppUserView().getUser());
    }

    @Test
    void closingTheTillSavesTheZOfTheSessionAndPrintsIt() throws Exception {
        AppUser user = app.login(pin);
        Connection con = app.getSession().getConnection();
        int till;
        try (Statement st = con.createStatement()) {
            // Opens the till an hour ago with a float of 50 and the order counter at 7, so the
            // session covers tickets dated now but not those from two hours ago.
            st.executeUpdate("UPDATE caisse SET OUVERTE = 1, FOND_CAISSE = 50, DATE_OPEN = NOW() - INTERVAL 1 HOUR, USER_OPEN = '"
                    + user.getId() + "', NUMERO_ORDER = 7 WHERE TOKEN = '" + token + "'");
            ResultSet rs = st.executeQuery("SELECT ID FROM caisse WHERE TOKEN = '" + token + "'");
            rs.next();
            till = rs.getInt(1);
            st.executeUpdate("INSERT IGNORE INTO TAXES (ID, NAME, RATE) VALUES ('z10', '10%', 0.1), ('z20', '20%', 0.2)");
        }
        // before the session, paid: left out; in the session: two paid (one with a divers line, one with a line at -50 %
        // and 1 € off the ticket), one cancelled
        insertTicket(con, "old", till, "paid", "NOW() - INTERVAL 2 HOUR", 99, new Object[][] {{"z10", 90.0, 9.0, 0, 0}}, "cash");
        // a: 20 + 2 at 10 percent and a divers line of 9 + 1.8 at 20 percent, 32.8 in all; b: 10 +
        // 2 at 20 percent halved, then 1 off, 5; with a, 37.8.
        insertTicket(con, "a", till, "paid", "NOW()", 32.8, new Object[][] {{"z10", 20.0, 2.0, 0, 0}, {"z20", 9.0, 1.8, 1, 0}}, "cash");
        insertTicket(con, "b", till, "paid", "NOW()", 5, new Object[][] {{"z20", 10.0, 2.0, 0, 50}}, "CB");
        insertTicket(con, "c", till, "cancel", "NOW()", 11, new Object[][] {{"z10", 10.0, 1.0, 0, 0}}, null);

        // A server socket on the printer port takes the print job the closing sends to the till's
        // printer; accept waits at most 10 seconds.
        try (ServerSocket printer = new ServerSocket(9100, 5, InetAddress.getByName("127.0.0.79"))) {
            AppLocal.printerCaisse = new PrinterInfo(1, "Caisse", "caisse", "127.0.0.79", "Réseau", "caisse", 42, 1);
            app.openAppView(user, 2);
            onFx(() -> {
                FXMLLoader loader = new FXMLLoader();
                Parent root = loader.load(getClass().getResourceAsStream("/fxml/popUp_closeCaisse.fxml"));
                closeCaisseController controller = loader.getController();
                Stage stage = new Stage();
                stage.setScene(new Scene(root));
                controller.init(stage, app);
                stage.show();
                // Keys 8 then 0 give the counted cash of 80 stored as FOND_CLOSE.
                controller.select8();
                controller.select0();
                controller.valider();
                return null;
            });
            printer.setSoTimeout(10000);
            try (Socket job = printer.accept()) {
                // The job is read as windows-1252 text, and the amount is printed with a comma.
                String text = new String(job.getInputStream().readAllBytes(), "windows-1252");
                assertTrue(text.contains("Fermeture de la caisse"), text);
                assertTrue(text.contains("CA total: 37,80"), text);
            }
        }

        assertFalse(app.getCaisse().isOuverte());
        try (Statement st = con.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT FOND_CLOSE, USER_CLOSE, NUMERO_ORDER FROM caisse WHERE ID = " + till);
            rs.next();
            assertEquals(80.0, rs.getDouble(1), 0.001);
            assertEquals(user.getId(), rs.getString(2));
            // Closing sets the till's order counter back from 7 to 1.
            assertEquals(1, rs.getInt(3));
            rs = st.executeQuery("SELECT ID, HT_AMOUNT, TAX_AMOUNT, TTC_AMOUNT, USER_OPEN FROM CAISSEZ WHERE CAISSE = " + till);
            rs.next();
            int z = rs.getInt(1);
            // Before tax: 20 + 9 from a and 5 / 1.2 = 4.1667 from b, 33.1667; tax: 2 + 1.8 +
            // 0.8333 = 4.6333.
            assertEquals(20 + 9 + 5 / 1.2, rs.getDouble(2), 0.001);
            assertEquals(2 + 1.8 + 5 - 5 / 1.2, rs.getDouble(3), 0.001);
            assertEquals(37.8, rs.getDouble(4), 0.001);
            assertEquals(user.getId(), rs.getString(5));
            rs = st.executeQuery("SELECT TAXID, HT, TAX, TOTAL FROM CAISSEZ_TAXES WHERE CAISSEZ = " + z + " ORDER BY TAXID");
            rs.next();
            // z10 holds only a's first line; z20 holds a's divers line, 9 + 1.8, plus b's 4.1667 +
            // 0.8333, that is 13.1667 + 2.6333 = 15.8.
            assertEquals("z10 20.0 2.0 22.0", rs.getString(1) + " " + round(rs.getDouble(2)) + " " + round(rs.getDouble(3)) + " "
                    + round(rs.getDouble(4)));
            rs.next();
            assertEquals("z20 13.1667 2.6333 15.8", rs.getString(1) + " " + round(rs.getDouble(2)) + " " + round(rs.getDouble(3)) + " "
                    + round(rs.getDouble(4)));
        }
    }

    static double round(double value) {
        // Rounds to four decimals, so 13.166666 prints as 13.1667.
        return Math.round(value * 10000) / 10000.0;
    }

    /** A ticket of this till; each line: tax id, amount before tax, tax, divers (1) or not, discount in percent. */
    static void insertTicket(Connection con, String id, int till, String status, String date, double total, Object[][] lines,
            String payment) throws Exception {
        // The id carries the till token, and the date is an SQL expression such as NOW() put
        // straight into the statement.
        String ticket = token + "-" + id;
        try (Statement st = con.createStatement()) {
            st.executeUpdate("INSERT INTO RECEIPTS (ID, DATENEW) VALUES ('" + ticket + "', " + date + ")");
            // PAID is always 1 here, so only STATUS tells a cancelled ticket apart; the person is
            // whoever opened the till.
            st.executeUpdate("INSERT INTO TICKETS (ID, NUMERO_ORDER, TYPE, STATUS, PAID, TOTAL, PERSON, CAISSE) VALUES ('" + ticket
                    + "', 1, 'Sur Place', '" + status + "', 1, " + total + ", (SELECT USER_OPEN FROM caisse WHERE ID = " + till
                    + "), " + till + ")");
            for (Object[] line : lines) {
                st.executeUpdate("INSERT INTO TICKETLINES (TICKET, TAXID, HTAMOUNT, TAXAMOUNT, DIVER, DISCOUNT) VALUES ('" + ticket + "', '"
                        + line[0] + "', " + line[1] + ", " + line[2] + ", " + line[3] + ", " + line[4] + ")");
            }
            // Without a payment type no PAYMENTS row is written, as for the cancelled ticket.
            if (payment != null) {
                st.executeUpdate("INSERT INTO PAYMENTS (RECEIPT, PAYMENT, TOTAL) VALUES ('" + ticket + "', '" + payment + "', "
                        + total + ")");
            }
        }
    }

    @Test
    void aTaskThatRefusesToLeaveStaysShown() throws Exception {
        logIn("Manager", managerPin);
        // The task is shown by its class name, and its bean is later fetched under the same name.
        app.getAppUserView().showTask(Busy.class.getName());
        settle();
        app.getAppUserView().showTask(JPrincipalApp.HOME_TASK);
        settle();
        // Busy's deactivate returns false, so the switch to the home task is refused and Busy
        // stays visible.
        assertTrue(((JComponent) app.getBean(Busy.class.getName())).isVisible());
    }

    /** A task holding unsaved work: it refuses to be left. */
    public static class Busy extends JPanel implements JPanelView {

        public String getTitle() {
            return "Occupé";
        }

        public void activate() {
        }

        public boolean deactivate() {
            // Returning false is what makes the view keep this task on screen.
            return false;
        }

        public JComponent getComponent() {
            return this;
        }
    }
}
