/*
 * Drives the statistics screen end to end: it writes a properties file pointing at a local MariaDB
 * test database, starts the application on the Swing thread, and inserts one till, one person,
 * products and five tickets through the application's own connection. It then opens the stats task
 * in a JFrame, picks Wednesday 11 June with the "Semaine" period, and reads labels, charts,
 * top-item bars and scroll positions back from the JavaFX scene. Every scene access goes through
 * onFx, which runs work on the FX thread and blocks the test thread for the result. The static
 * fields set in setup are shared by all three tests, which only read the screen, except the scroll
 * test, which moves the page.
 */
package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.components.ProgressIndicatorBar;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.JPanelStats;
import com.telvozo.pos.forms.JRootApp;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.SwipeEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Window;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The statistics task as the manager opens it (JPanelStats built by the application, shown in a window), on paid
 * orders of this till inserted here: Tuesday 10 and Thursday 12 June 2025, plus an unpaid order on the Thursday and a
 * paid one the week after, which don't count. Needs a display (Xvfb).
 */
class StatsControllerTest {

    /**
     * Test database written into the generated properties file, so the application connects to it
     * rather than to any configured till.
     */
    static final String URL = "jdbc:mariadb://localhost:3306/procaisse_test";

    /**
     * Eight characters of a random UUID, used as a suffix or prefix on every inserted name and id
     * so that repeated runs against the same database never collide.
     */
    static String run;
    static JRootApp app;
    static JFrame frame;
    static Scene scene;

    @BeforeAll
    static void openTheTask() throws Exception {
        run = UUID.randomUUID().toString().substring(0, 8);
        String token = "statsview-" + run;
        Path home = Files.createTempDirectory("procaisse-home");
        Path file = home.resolve("procaisse.properties");
        try (Writer w = new FileWriter(file.toFile())) {
            // The till token written here is also inserted into caisse below, tying the running
            // application to the till whose tickets are created.
            w.write("db.URL=" + URL + "\ndb.user=procaisse\ndb.password=procaisse\ncaisse.token=" + token + "\n");
        }
        System.setProperty("user.home", home.toString()); // DataLogicStats reads ~/procaisse.properties
        AppConfig config = new AppConfig(file.toFile());
        config.load();
        // The application is built and initialised on the Swing event thread; setup fails at once
        // if initApp returns false.
        SwingUtilities.invokeAndWait(() -> {
            app = new JRootApp();
            assertTrue(app.initApp(config));
        });

        // Rows are inserted through the session's own connection, the same one the statistics
        // screen later queries.
        Connection con = app.getSession().getConnection();
        exec(con, "INSERT INTO caisse (TOKEN) VALUES ('" + token + "')");
        int till = key(con, "SELECT ID FROM caisse WHERE TOKEN = '" + token + "'");
        exec(con, "INSERT INTO PEOPLE (ID, NAME, ROLE) VALUES ('sv" + run + "', 'Gérant', '1')");
        // The tax has a fixed id shared by every run, so INSERT IGNORE lets a second run reuse the
        // existing row instead of failing on the duplicate key.
        exec(con, "INSERT IGNORE INTO TAXES (ID, NAME, RATE) VALUES ('sv10', 'TVA 10%', 0.1)");
        exec(con, "INSERT INTO CATEGORIES (NAME) VALUES ('Stats " + run + "')");
        int category = key(con, "SELECT ID FROM CATEGORIES WHERE NAME = 'Stats " + run + "'");
        int pizza = product(con, "Pizza " + run, category);
        int soda = product(con, "Soda " + run, category);
        int burger = product(con, "Burger " + run, category);
        // Counted in the week of 11 June are a (Tuesday, 20), b (Tuesday, 15) and c (Thursday,
        // 33); d is unpaid and e falls on the following Monday, so neither counts.
        ticket(con, "a", till, "2025-06-10 12:00:00", "Sur Place", true, pizza, 2, 20, "cash");
        ticket(con, "b", till, "2025-06-10 19:00:00", "A Emporter", true, soda, 5, 15, "CB");
        ticket(con, "c", till, "2025-06-12 13:00:00", "Sur Place", true, burger, 3, 33, "Ticket Resto");
        ticket(con, "d", till, "2025-06-12 20:00:00", "Sur Place", false, burger, 9, 99, null);
        ticket(con, "e", till, "2025-06-16 12:00:00", "En Livraison", true, pizza, 7, 70, "cash");

        // The bean is fetched on the FX thread through onFx, since building the task creates
        // JavaFX content.
        JPanelStats task = onFx(() -> (JPanelStats) app.getBean("com.telvozo.pos.forms.JPanelStats"));
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("Statistiques");
            frame.setContentPane(task.getComponent());
            frame.setSize(1280, 800);
            frame.setVisible(true);
        });
        // The first child of the task's Swing component is a JFXPanel, whose scene holds every
        // node looked up by id in the tests.
        scene = ((JFXPanel) task.getComponent().getComponent(0)).getScene();
        // Polls every 100 ms, for about 10 seconds at most, until the scene sits in a showing
        // window, and then continues either way.
        for (int i = 0; i < 100 && !onFx(() -> scene.getWindow() != null && scene.getWindow().isShowing()); i++) {
            Thread.sleep(100);
        }
        // the user picks Wednesday 11 June, then "Semaine" in the period menu
        onFx(() -> {
            DatePicker picker = (DatePicker) scene.lookup("#datePickerFilter");
            picker.setValue(LocalDate.of(2025, 6, 11));
            // The picker's popup is closed before the filter button opens the period menu.
            picker.hide();
            ((Button) scene.lookup("#btnFilterDate")).fire();
            // The period menu is found as whichever showing window is a ContextMenu; orElseThrow
            // makes setup fail if the button opened none.
            ContextMenu menu = (ContextMenu) Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing())
                    .findFirst().orElseThrow();
            for (MenuItem item : menu.getItems()) {
                if ("Semaine".equals(item.getText())) {
                    ((RadioMenuItem) item).setSelected(true);
                    item.fire();
                }
            }
            menu.hide();
            return null;
        });
    }

    @AfterAll
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    void theWeekShowsTheTurnoverAndTheOrdersOfItsTwoDays() throws Exception {
        assertEquals("Semaine", onFx(() -> ((Button) scene.lookup("#btnFilterDate")).getText()));
        // 68 = 20 + 15 + 33, the three paid tickets dated inside the chosen week.
        assertEquals("68", label("#turnoverLabel"));
        // Each payment label shows its own paid total: cash 20 (ticket a), CB 15 (b), none by
        // cheque, Ticket Resto 33 (c).
        assertEquals("20 15 0 33", label("#turnoverPaymentCash") + " " + label("#turnoverPaymentCb") + " "
                + label("#turnoverPaymentCheque") + " " + label("#turnoverPaymentTicketResto"));

        Map<String, Number> sales = onFx(() -> {
            // The line chart is the first child of its pane, and only its first series is read,
            // keyed by the x value as a day name.
            LineChart<?, ?> chart = (LineChart<?, ?>) ((Pane) scene.lookup("#paneLineChart")).getChildren().get(0);
            Map<String, Number> days = new LinkedHashMap<>();
            for (XYChart.Data<?, ?> data : chart.getData().get(0).getData()) {
                days.put((String) data.getXValue(), (Number) data.getYValue());
            }
            return days;
        });
        // One point per day of the week; Tuesday holds 20 + 15 = 35, Thursday 33, and the other
        // five days add up to zero.
        assertEquals(7, sales.size());
        assertEquals(35.0, sales.get("mardi").doubleValue(), 0.001);
        assertEquals(33.0, sales.get("jeudi").doubleValue(), 0.001);
        assertEquals(68.0, sales.values().stream().mapToDouble(Number::doubleValue).sum(), 0.001);

        Map<String, Double> ordersByType = onFx(() -> {
            PieChart chart = (PieChart) ((Pane) scene.lookup("#box_typeOrders")).getChildren().get(0);
            Map<String, Double> types = new LinkedHashMap<>();
            for (PieChart.Data data : chart.getData()) {
                types.put(data.getName(), data.getPieValue());
            }
            return types;
        });
        // Map.equals ignores order; "Sur Place" counts a and c but not the unpaid d, and "En
        // Livraison" is 0 because ticket e is outside the week.
        assertEquals(Map.of("Sur Place", 2.0, "A Emporter", 1.0, "En Livraison", 0.0), ordersByType);
    }

    @Test
    void theTopFiveBarsFollowTheQuantitiesSold() throws Exception {
        List<String> bars = onFx(() -> {
            List<String> rows = new ArrayList<>();
            List<Node> children = ((Pane) scene.lookup("#vboxPaneTopItemContent")).getChildren();
            // The pane's children alternate between a name Label and its ProgressIndicatorBar, so
            // each step of two reads one row.
            for (int i = 0; i < children.size(); i += 2) {
                ProgressIndicatorBar bar = (ProgressIndicatorBar) children.get(i + 1);
                ProgressBar progress = (ProgressBar) bar.getChildren().get(0);
                rows.add(((Label) children.get(i)).getText() + " " + ((Text) bar.getChildren().get(1)).getText() + " "
                        + Math.round(progress.getProgress() * 100) + "%");
            }
            return rows;
        });
        // Quantities are 5, 3 and 2 and the bars are relative to the largest: 3/5 = 60%, 2/5 =
        // 40%; ticket e's 7 pizzas fall outside the week.
        assertEquals(List.of("Soda " + run + " 5 100%", "Burger " + run + " 3 60%", "Pizza " + run + " 2 40%"), bars);
    }

    @Test
    void thePageScrollsByItsBarAndBySwipesWithinItsRange() throws Exception {
        List<Double> positions = onFx(() -> {
            ScrollPane page = (ScrollPane) scene.lookup("#paneRoot");
            List<Double> seen = new ArrayList<>();
            // Starting 2 below the top of the range, the first recorded distance is exactly 2.
            page.setVvalue(page.getVmax() - 2); // the scroll bar dragged near the bottom
            seen.add(page.getVmax() - page.getVvalue());
            // A swipe up from near the bottom must end exactly at vmax, never beyond, and likewise
            // a swipe down near the top must end exactly at vmin.
            page.fireEvent(new SwipeEvent(SwipeEvent.SWIPE_UP, 0, 0, 0, 0, false, false, false, false, true, 1, null));
            seen.add(page.getVmax() - page.getVvalue());
            page.setVvalue(page.getVmin() + 2);
            page.fireEvent(new SwipeEvent(SwipeEvent.SWIPE_DOWN, 0, 0, 0, 0, false, false, false, false, true, 1, null));
            seen.add(page.getVvalue() - page.getVmin());
            return seen;
        });
        assertEquals(List.of(2.0, 0.0, 0.0), positions);
    }

    static String label(String id) throws Exception {
        return onFx(() -> ((Label) scene.lookup(id)).getText());
    }

    /**
     * Queues work on the FX thread and waits up to 30 seconds; a thrown exception resurfaces from
     * get wrapped in an ExecutionException, and a hang ends in a TimeoutException.
     */
    static <T> T onFx(Callable<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    static void exec(Connection con, String sql) throws Exception {
        try (Statement st = con.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    /**
     * Returns the first column of the first row only, so the query is expected to yield one row.
     */
    static int key(Connection con, String sql) throws Exception {
        try (Statement st = con.createStatement(); var rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    static int product(Connection con, String name, int category) throws Exception {
        exec(con, "INSERT INTO PRODUCTS (NAME, CATEGORY, TAXCAT, TAXEMP, TAXLV) VALUES ('" + name + "', " + category
                + ", 'sv10', 'sv10', 'sv10')");
        // MAX(ID) picks the row just inserted even if a product of that name already existed.
        return key(con, "SELECT MAX(ID) FROM PRODUCTS WHERE NAME = '" + name + "'");
    }

    /** A ticket of this till with one line, paid (with this payment) or pending, as the till saves them. */
    static void ticket(Connection con, String id, int till, String date, String type, boolean paid, int product, double units,
            double total, String payment) throws Exception {
        // Prefixing with run keeps the ticket id unique across runs, for example "1a2b3c4d-a".
        String ticket = run + "-" + id;
        // The ticket's date is stored on its RECEIPTS row, which shares the ticket's id.
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO RECEIPTS (ID, DATENEW) VALUES (?, ?)")) {
            ps.setString(1, ticket);
            ps.setTimestamp(2, Timestamp.valueOf(date));
            ps.executeUpdate();
        }
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO TICKETS (ID, NUMERO_ORDER, TYPE, STATUS, PAID, TOTAL, "
                + "PERSON, CAISSE) VALUES (?, 1, ?, ?, ?, ?, ?, ?)")) {
            ps.setString(1, ticket);
            ps.setString(2, type);
            // Both the STATUS text and the PAID flag are set from the same boolean, so the two
            // always agree.
            ps.setString(3, paid ? "paid" : "pending");
            ps.setBoolean(4, paid);
            ps.setDouble(5, total);
            ps.setString(6, "sv" + run);
            ps.setInt(7, till);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO TICKETLINES (TICKET, PRODUCT, UNITS, PRICE, TAXID, "
                + "HTAMOUNT, TAXAMOUNT) VALUES (?, ?, ?, ?, 'sv10', ?, ?)")) {
            ps.setString(1, ticket);
            ps.setInt(2, product);
            ps.setDouble(3, units);
            // The single line carries the whole total: for ticket a, price 20 / 2 = 10, untaxed 20
            // / 1.1 ≈ 18.18 and tax ≈ 1.82 at the 10% rate.
            ps.setDouble(4, total / units);
            ps.setDouble(5, total / 1.1);
            ps.setDouble(6, total - total / 1.1);
            ps.executeUpdate();
        }
        // A null payment, as for the pending ticket d, leaves the ticket with no PAYMENTS row at
        // all.
        if (payment != null) {
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO PAYMENTS (RECEIPT, PAYMENT, TOTAL, TENDERED) "
                    + "VALUES (?, ?, ?, ?)")) {
                ps.setString(1, ticket);
                ps.setString(2, payment);
                // Total and tendered are equal, so no change is recorded.
                ps.setDouble(3, total);
                ps.setDouble(4, total);
                ps.executeUpdate();
            }
        }
    }
}
