/*
 * Starts the real application once against a MariaDB test database. Before it starts, a cashier,
 * an open till, a tax, a category, three products and a paid option are created under a random run
 * suffix, and two in-process socket servers play the till and kitchen network printers. Each test
 * starts from a fresh order and drives the JavaFX till screen by firing its buttons on the FX
 * thread through onFx. It then checks the rows written to TICKETS, TICKETLINES and PAYMENTS and
 * the print jobs the played printers received. Tests share the one app and its static AppLocal
 * state, so what a test changes there is reset in a finally block or by newOrder.
 */
package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.config.JCaissePanel;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPrincipalApp;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.awt.Component;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The till screen (sample.fxml and its Controller) as JRootApp shows it to a cashier, driven through its buttons and
 * pop-ups on a till, catalogue and printers made here; the till and kitchen network printers are played by this test
 * (needs a display: Xvfb).
 */
class ControllerTest {

    /**
     * The tests insert rows here and never delete them, which is why every name carries the run
     * suffix.
     */
    static final String URL = "jdbc:mariadb://localhost:3306/procaisse_test";
    /** The receipt prints the tax id as a number, so the test's tax has a numeric id. */
    static final String TAX = "7310";
    /**
     * Print jobs are decoded with this charset before Printer.next searches them for a pattern.
     */
    static final Charset CP1252 = Charset.forName("windows-1252");

    /**
     * Set once by openTheTill and shared by every test.
     */
    static JRootApp app;
    static Scene scene;
    static Controller controller;
    static Connection db;
    /**
     * Six characters of a random UUID, appended to every name so that this run's rows differ from
     * earlier runs' rows.
     */
    static String run;
    /**
     * Token of the till row this run creates; it is written into the properties file so the app
     * works on this till, and queries use it to find the till's tickets.
     */
    static String token;
    static String category;
    static String pizza;
    static String tiramisu;
    static String cafe;
    static String olives;
    static int pizzaId;
    static int tiramisuId;
    static int cafeId;
    static int olivesId;
    static Printer tillPrinter;
    static Printer kitchenPrinter;
    /**
     * Ids of this till's tickets before the current test, so newTickets can tell which tickets the
     * test created.
     */
    static final Set<String> oldTickets = new HashSet<>();

    @BeforeAll
    static void openTheTill() throws Exception {
        run = UUID.randomUUID().toString().substring(0, 6);
        token = "ctl-" + run;
        db = DriverManager.getConnection(URL, "procaisse", "procaisse");
        // A seven-digit PIN between 1000000 and 9999998 (1000000 plus at most 8999998), used to
        // log in.
        String pin = String.valueOf(1000000 + (int) (Math.random() * 8999999));
        String userId = "ctl-" + run;
        exec("INSERT INTO PEOPLE (ID, NAME, APPPASSWORD, ROLE) VALUES ('" + userId + "', 'Serveur " + run + "', '" + pin + "', '2')");
        // The till row is already open (OUVERTE 1) with a float of 100 before the app starts.
        exec("INSERT INTO caisse (TOKEN, OUVERTE, FOND_CAISSE, DATE_OPEN, USER_OPEN) VALUES ('" + token + "', 1, 100, NOW(), '"
                + userId + "')");
        // Each printer listens on its loopback address at once; the kitchen address must exist
        // before the PRINTERS row names it.
        tillPrinter = new Printer();
        kitchenPrinter = new Printer();
        // INSERT IGNORE: the tax keeps its fixed id across runs, so a later run reuses the row
        // instead of failing.
        exec("INSERT IGNORE INTO TAXES (ID, NAME, RATE) VALUES ('" + TAX + "', 'TVA 10%', 0.1)");
        // The kitchen row points at the played kitchen printer's address. key returns the row's
        // generated id, and every product's PRINTER column takes it, so kitchen tickets reach
        // kitchenPrinter.
        int kitchen = key("INSERT INTO PRINTERS (NAME, NAMEPRINTER, IP, TYPE, TYPEPRINTER) VALUES ('Cuisine " + run + "', 'cuisine', '"
                + kitchenPrinter.ip + "', 'Réseau', 'kitchen')");
        category = "Carte " + run;
        int categoryId = key("INSERT INTO CATEGORIES (NAME) VALUES ('" + category + "')");
        pizza = "Pizza " + run;
        tiramisu = "Tiramisu " + run;
        cafe = "Cafe " + run;
        olives = "Olives " + run;
        // Pizza 11, tiramisu 3 and cafe 1.5, each with TAX in all three tax columns.
        pizzaId = key(productSql(pizza, categoryId, 11.0, kitchen));
        tiramisuId = key(productSql(tiramisu, categoryId, 3.0, kitchen));
        cafeId = key(productSql(cafe, categoryId, 1.5, kitchen));
        // An option group of 0 to 3 choices attached to the pizza only, so only the pizza opens
        // the options pop-up.
        int toppings = key("INSERT INTO SUPPLEMENTS (NAME, TYPE, MIN_OPTIONS, MAX_OPTIONS) VALUES ('Garnitures " + run
                + "', 'option', 0, 3)");
        olivesId = key("INSERT INTO SUPPLEMENT_ITEMS (NAME, PRICE, ID_SUPPLEMENT) VALUES ('" + olives + "', 1.5, " + toppings + ")");
        exec("INSERT INTO PRODUCTS_SUPPLEMENTS (PRODUCT, SUPPLEMENT) VALUES (" + pizzaId + ", " + toppings + ")");

        // Points the app at the test database and at this run's till token; the temporary file is
        // deleted when the JVM exits.
        Path file = Files.createTempFile("procaisse", ".properties");
        file.toFile().deleteOnExit();
        try (Writer w = new FileWriter(file.toFile())) {
            w.write("db.URL=" + URL + "\ndb.user=procaisse\ndb.password=procaisse\ncaisse.token=" + token + "\n");
        }
        AppConfig config = new AppConfig(file.toFile());
        config.load();
        CompletableFuture<Boolean> started = new CompletableFuture<>();
        // The root app is built and initialised on the Swing event thread; the future carries
        // initApp's result back, and the test fails unless it is true within 30 s.
        SwingUtilities.invokeLater(() -> {
            app = new JRootApp();
            started.complete(app.initApp(config));
        });
        assertTrue(started.get(30, TimeUnit.SECONDS));
        // The till printer is taken from AppLocal, not from PRINTERS, so it is set to the played
        // till printer before login; newOrder sets it again before each test.
        AppLocal.printerCaisse = tillPrinterInfo();
        AppUser user = app.login(pin);
        app.openAppView(user, 2);
        SwingUtilities.invokeAndWait(() -> { }); // the user view has asked for its home task
        // getBean runs on the FX thread; the home task is the panel that embeds the till screen.
        JCaissePanel panel = onFx(() -> (JCaissePanel) app.getBean(JPrincipalApp.HOME_TASK));
        // The screen sits in a JFXPanel child of the panel; its scene is the root that every
        // screen lookup starts from.
        for (Component child : panel.getComponents()) {
            if (child instanceof JFXPanel) {
                scene = ((JFXPanel) child).getScene();
            }
        }
        assertNotNull(scene, "the till screen");
        Field field = JCaissePanel.class.getDeclaredField("controller");
        field.setAccessible(true);
        controller = (Controller) field.get(panel); // only to start each test on a new order
    }

    @AfterAll
    static void stopPrinters() throws Exception {
        // Closing the server sockets makes each receive thread's accept fail, and the thread then
        // returns.
        tillPrinter.server.close();
        kitchenPrinter.server.close();
        db.close();
    }

    @BeforeEach
    void newOrder() throws Exception {
        // AppLocal is static and tests change it (ticket, table, printer), so it is reset before
        // each test.
        AppLocal.token = token;
        AppLocal.printerCaisse = tillPrinterInfo();
        AppLocal.ticket = null;
        AppLocal.table = null;
        // Windows a failed test left open are closed first; a copy of the window list is walked
        // because closing a stage removes it from the live list. The controller then drops any
        // order in progress.
        onFx(() -> {
            for (Window window : new ArrayList<>(Window.getWindows())) {
                if (window instanceof Stage && window.isShowing()) {
                    ((Stage) window).close();
                }
            }
            controller.cancelUpdate();
            return null;
        });
        oldTickets.clear();
        // newTickets subtracts this snapshot to find what the current test wrote.
        oldTickets.addAll(strings("SELECT T.ID FROM TICKETS T JOIN caisse C ON C.ID = T.CAISSE WHERE C.TOKEN = '" + token + "'"));
        // Otherwise jobs left by an earlier test could be matched by this test's next calls.
        tillPrinter.jobs.clear();
        kitchenPrinter.jobs.clear();
    }

    @Test
    void anOrderPaidInCashIsSavedWithItsOptionAndPrintedOnTheTillAndKitchenPrinters() throws Exception {
        // The pizza has an option group, so choosing it opens the options pop-up.
        choose(pizza);
        onFx(() -> {
            Stage options = popUp("#button_close");
            // Option buttons show the name and then a line break. The option reacts to mouse press
            // and release, whose time apart decides paid or offered, so both events are sent
            // instead of fire(); a quick click adds one paid olive.
            Button olive = button(options.getScene().getRoot(), b -> b.getText() != null && b.getText().startsWith(olives + "\n"));
            olive.fireEvent(mouse(MouseEvent.MOUSE_PRESSED));
            olive.fireEvent(mouse(MouseEvent.MOUSE_RELEASED));
            ((Button) options.getScene().lookup("#button_close")).fire();
            return null;
        });
        choose(tiramisu);
        // Pizza 11 + olive 1.50 + tiramisu 3 = 15.50.
        assertEquals("Total : 15,50 €", total());
        fire("btn_cash");

        String id = theNewTicket();
        // Paid, eaten in, total 15.5 and printed once.
        assertEquals("paid 1 15.5 Sur Place 1", row("SELECT STATUS, PAID, TOTAL, TYPE, NBPRINT FROM TICKETS WHERE ID = '" + id + "'"));
        List<String> lines = strings("SELECT CONCAT_WS(' ', PRODUCT, UNITS, PRICE, TAXID, ROUND(HTAMOUNT, 4)) FROM TICKETLINES WHERE TICKET = '"
                + id + "' ORDER BY LINE");
        // The olive is folded into the pizza line's price: 11 + 1.5 = 12.5. HTAMOUNT is the price
        // without 10% tax: 12.5 / 1.1 = 11.3636 and 3 / 1.1 = 2.7273.
        assertEquals(List.of(pizzaId + " 1 12.5 " + TAX + " 11.3636", tiramisuId + " 1 3 " + TAX + " 2.7273"), lines);
        // The option is also kept as its own row, tied to the pizza line.
        assertEquals(List.of(olivesId + " " + olives + " 1 1.5"), strings("SELECT CONCAT_WS(' ', O.SUPPLEMENT, O.NAMESUPPLEMENT, "
                + "O.NUMBEROPTION, O.PRICE) FROM TICKETLINES_OPTIONS O JOIN TICKETLINES L ON L.ID = O.TICKETLINE WHERE L.TICKET = '" + id
                + "'"));
        // Type, amount and tendered: the cash key tenders exactly the total.
        assertEquals(List.of("cash 15.5 15.5"), payments(id));

        // The trailing space stops N°12 from matching N°123; jobs without the pattern, such as the
        // drawer kick, are skipped.
        String receipt = tillPrinter.next("Ticket N°" + number(id) + " ");
        assertTrue(receipt.contains("1   " + pizza), receipt);
        assertTrue(receipt.contains("1   " + tiramisu), receipt);
        assertTrue(receipt.matches("(?s).*Total T\\.T\\.C\\. +15,50 €\n.*"), receipt);
        // \b does the same for the order number on the kitchen ticket.
        String kitchen = kitchenPrinter.next("Commande " + number(id) + "\\b");
        assertTrue(kitchen.contains(pizza + " x 1"), kitchen);
        assertTrue(kitchen.contains("  + " + olives + "\n"), kitchen);
        assertTrue(kitchen.contains(tiramisu + " x 1"), kitchen);
        assertEquals("Total : 0,00 €", total(), "a new order is started");
    }

    @Test
    void anOrderPutOnHoldIsSavedPendingAndUnpaidWithoutPayment() throws Exception {
        onFx(() -> { // the quantity pad: 2
            // Relies on the quantity pad's 2 being the first visible button labelled 2 in the
            // breadth-first walk.
            button(scene.getRoot(), b -> "2".equals(b.getText())).fire();
            return null;
        });
        choose(tiramisu);
        // 2 × 3 = 6.
        assertEquals("Total : 6,00 €", total());
        fire("btn_attente");

        String id = theNewTicket();
        assertEquals("pending 0 6", row("SELECT STATUS, PAID, TOTAL FROM TICKETS WHERE ID = '" + id + "'"));
        assertEquals(List.of(tiramisuId + " 2 3"), strings("SELECT CONCAT_WS(' ', PRODUCT, UNITS, PRICE) FROM TICKETLINES WHERE TICKET = '"
                + id + "'"));
        assertEquals(List.of(), payments(id));
        String kitchen = kitchenPrinter.next("Commande " + number(id) + "\\b");
        assertTrue(kitchen.contains(tiramisu + " x 2"), kitchen);
        // Waits only 300 ms for a receipt that must not come; any job arriving in that time is
        // taken off the queue.
        assertNull(tillPrinter.next("Ticket N°" + number(id) + " ", 300), "no receipt for an order on hold");
        assertEquals("Total : 0,00 €", total());
    }

    @Test
    void aHeldOrderReopenedAndEditedKeepsItsEditWhenValidated() throws Exception {
        choose(tiramisu);
        fire("btn_attente");
        String id = theNewTicket();
        // Waits for the hold's kitchen ticket, so the hold has finished before the order is read
        // back.
        kitchenPrinter.next("Commande " + number(id) + "\\b");

        // as the order tracking screen does: the held order with its lines, then the till screen
        onFx(() -> {
            DataLogicSales sales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
            TicketInfo held = null;
            // The window from an hour ago to a minute ahead covers the ticket just held.
            for (TicketInfo t : sales.loadAllTicket(new Date(System.currentTimeMillis() - 3_600_000), new Date(System.currentTimeMillis()
                    + 60_000))) {
                if (t.getId().equals(id)) {
                    held = t;
                }
            }
            assertNotNull(held, "held order read back");
            // The ticket comes back without lines, so its own lines and the external ones are
            // loaded and set before it reaches the screen through AppLocal.ticket.
            List<TicketLineInfo> lines = sales.loadLines(id);
            lines.addAll(sales.getTicketLineExterne(id));
            held.setLines(lines);
            AppLocal.ticket = held;
            // Showing the home task again makes the screen pick up AppLocal.ticket and open it in
            // update mode.
            app.getAppUserView().showTask(JPrincipalApp.HOME_TASK);
            return null;
        });
        assertEquals("Total : 3,00 €", total());
        assertNotNull(onFx(() -> scene.lookup("#btn_valid_order")), "update mode");
        choose(cafe);
        // 3 + 1.5 = 4.5.
        assertEquals("Total : 4,50 €", total());
        fire("btn_valid_order");

        // Validating keeps the order pending and unpaid but stores the new total.
        assertEquals("pending 0 4.5", row("SELECT STATUS, PAID, TOTAL FROM TICKETS WHERE ID = '" + id + "'"));
        // The lines are rewritten: tiramisu 3 / 1.1 = 2.7273 and cafe 1.5 / 1.1 = 1.3636.
        assertEquals(List.of(tiramisuId + " 1 3 2.7273", cafeId + " 1 1.5 1.3636"), strings("SELECT CONCAT_WS(' ', PRODUCT, UNITS, "
                + "PRICE, ROUND(HTAMOUNT, 4)) FROM TICKETLINES WHERE TICKET = '" + id + "' ORDER BY LINE"));
        assertEquals(List.of(), payments(id));
        assertNull(AppLocal.ticket);
        assertNull(onFx(() -> scene.lookup("#btn_valid_order")), "back to a new order");
        assertEquals("Total : 0,00 €", total());
    }

    @Test
    void thePaymentPadTakesACardPartAndACashPartAndGivesTheChange() throws Exception {
        choose(tiramisu);
        choose(cafe);
        // Opens the payment pad on a total of 3 + 1.5 = 4.50.
        fire("btn_encaisse");
        String change = onFx(() -> {
            Stage pad = popUp("#label_Total");
            Parent root = pad.getScene().getRoot();
            ((Button) pad.getScene().lookup("#btn_cb")).fire();
            Label typed = (Label) pad.getScene().lookup("#label_price");
            Button back = button(root, b -> "\u232B".equals(b.getText()));
            while (!typed.getText().isEmpty()) {
                back.fire();
            }
            button(root, b -> "2".equals(b.getText())).fire();
            button(root, b -> "OK".equals(b.getText())).fire();
            ((Button) pad.getScene().lookup("#btn_cach")).fire();
            ((Button) pad.getScene().lookup("#btn_5")).fire();
            Button done = (Button) pad.getScene().lookup("#btn_Valider");
            String text = done.getText();
            done.fire();
            return text;
        });
        assertEquals("A rendre : 2,50 €", change);

        String id = theNewTicket();
        assertEquals("paid 1 4.5", row("SELECT STATUS, PAID, TOTAL FROM TICKETS WHERE ID = '" + id + "'"));
        // The card part is 2, tendered 2; the cash part records the 2.50 it covered and the 5
        // handed over.
        assertEquals(List.of("CB 2 2", "cash 2.5 5"), payments(id));
        String receipt = tillPrinter.next("Ticket N°" + number(id) + " ");
        assertTrue(receipt.matches("(?s).*Total T\\.T\\.C\\. +4,50 €\n.*"), receipt);
        assertTrue(receipt.matches("(?s).*\\bCB +2,00 €\n.*"), receipt);
        // The receipt shows what was tendered for each payment, so cash prints 5,00 rather than
        // 2,50.
        assertTrue(receipt.matches("(?s).*\\bcash +5,00 €\n.*"), receipt);
    }

    @Test
    void recallReprintsAReceiptOfTheDayAndCountsThePrint() throws Exception {
        choose(cafe);
        fire("btn_cash");
        String id = theNewTicket();
        int number = number(id);
        tillPrinter.next("Ticket N°" + number + " ");
        // The first print is counted.
        assertEquals("1", row("SELECT NBPRINT FROM TICKETS WHERE ID = '" + id + "'"));

        // Opens the recall pop-up listing the orders of a service day.
        fire("btn_rappel");
        onFx(() -> {
            Stage recall = popUp("#tableView");
            TableView<?> orders = (TableView<?>) recall.getScene().lookup("#tableView");
            int row = rowOf(orders, number);
            if (row == -1) { // before the end hour of the service day (AppLocal.dateEnd) the pop-up opens on the day before
                ((Button) recall.getScene().lookup("#btn_next_date")).fire();
                row = rowOf(orders, number);
            }
            assertTrue(row != -1, "order " + number + " in the recall list");
            // Selecting the row and then the till key sends a reprint to the till printer.
            orders.getSelectionModel().select(row);
            ((Button) recall.getScene().lookup("#btn_caisse")).fire();
            recall.close();
            return null;
        });

        // The reprint carries DUPLICATA before the number, and NBPRINT goes from 1 to 2.
        String reprint = tillPrinter.next("DUPLICATA Ticket N°" + number + " ");
        assertTrue(reprint.contains("1   " + cafe), reprint);
        assertTrue(reprint.matches("(?s).*\\bcash +1,50 €\n.*"), reprint);
        assertEquals("2", row("SELECT NBPRINT FROM TICKETS WHERE ID = '" + id + "'"));
    }

    @Test
    void theTicketRestoKeyOpensThePadOnTheVoucherAndAGivenUpBipperOrPadPaysNothing() throws Exception {
        choose(cafe);
        // Without mandatory.bip the key opens the pad straight on the voucher field; the pad is
        // closed before the check, and lookup still works on its scene.
        assertTrue(onFx(() -> {
            button(scene.getRoot(), b -> "Ticket resto".equals(b.getText())).fire();
            Stage pad = popUp("#label_Total");
            pad.close();
            return pad.getScene().lookup("#textTR").isVisible();
        }), "the voucher field");
        // With mandatory.bip on, a pager number is asked for before the pad opens. The property is
        // set back in finally because every test shares the app.
        app.getProperties().setProperty("mandatory.bip", "yes");
        try {
            onFx(() -> {
                button(scene.getRoot(), b -> "Ticket resto".equals(b.getText())).fire();
                Parent bipper = popUp("#num_bipper").getScene().getRoot();
                button(bipper, b -> "Annuler".equals(b.getText())).fire();
                // popUp throws AssertionError when no window shows the node, so this proves that
                // the pad did not open.
                assertThrows(AssertionError.class, () -> popUp("#label_Total"), "no pad once the bipper is given up");
                button(scene.getRoot(), b -> "Ticket resto".equals(b.getText())).fire();
                bipper = popUp("#num_bipper").getScene().getRoot();
                // Eat-in, pager 4 and Valider: only then does the pad open, and closing it pays
                // nothing.
                button(bipper, b -> "Sur place".equals(b.getText())).fire();
                button(bipper, b -> "4".equals(b.getText())).fire();
                button(bipper, b -> "Valider".equals(b.getText())).fire();
                popUp("#label_Total").close();
                return null;
            });
        } finally {
            app.getProperties().setProperty("mandatory.bip", "no");
        }
        // Neither the given-up pager nor the closed pad wrote a ticket.
        assertEquals(List.of(), newTickets(), "nothing paid");
    }

    @Test
    void aProductAddedInAnotherSizeGetsItsOwnLineAndLeavesTheNextLineAlone() throws Exception {
        // The category id comes back as text and goes straight into the insert.
        String categoryId = row("SELECT ID FROM CATEGORIES WHERE NAME = '" + category + "'");
        String soda = "Soda " + run;
        String frites = "Frites " + run;
        for (String[] product : new String[][] {{soda, "2"}, {frites, "3"}}) {
            // Two sized products (MANY_SIZE 1) with a junior price of 1 and senior prices of 2 and
            // 3; they have no PRICESELL.
            exec("INSERT INTO PRODUCTS (NAME, CATEGORY, TAXCAT, TAXEMP, TAXLV, MANY_SIZE, PRICE_JUNIOR, PRICE_SENIOR) VALUES ('" + product[0]
                    + "', " + categoryId + ", '" + TAX + "', '" + TAX + "', '" + TAX + "', 1, 1, " + product[1] + ")");
        }
        // Each choice opens the size pop-up, found by its title. The second soda, in another size,
        // must not merge into the first soda line or change the fries line between them.
        for (String[] pick : new String[][] {{soda, "Junior"}, {frites, "Senior"}, {soda, "Senior"}}) {
            choose(pick[0]);
            onFx(() -> {
                Window sizes = Window.getWindows().filtered(w -> w.isShowing() && w instanceof Stage
                        && "choisir la taille produit".equals(((Stage) w).getTitle())).get(0);
                button(sizes.getScene().getRoot(), b -> pick[1].equals(b.getText())).fire();
                return null;
            });
        }
        assertEquals("Total : 6,00 €", total(), "junior soda 1 + senior fries 3 + senior soda 2");
    }

    @Test
    void aPaidOptionMadeFreeByALongPressIsPaidForEachUnitOnTheNextClicks() throws Exception {
        choose(pizza);
        Button olive = onFx(() -> {
            Button button = button(popUp("#button_close").getScene().getRoot(), b -> b.getText() != null && b.getText().startsWith(olives + "\n"));
            button.fireEvent(mouse(MouseEvent.MOUSE_PRESSED)); // a click: one paid olive
            button.fireEvent(mouse(MouseEvent.MOUSE_RELEASED));
            // The press is left open when control returns from the FX thread, so the sleep falls
            // between press and release.
            button.fireEvent(mouse(MouseEvent.MOUSE_PRESSED));
            return button;
        });
        // More than a second between press and release makes this a long press.
        Thread.sleep(1100);
        onFx(() -> {
            olive.fireEvent(mouse(MouseEvent.MOUSE_RELEASED)); // a long press: the olive offered
            olive.fireEvent(mouse(MouseEvent.MOUSE_PRESSED)); // a click: two olives, both paid
            olive.fireEvent(mouse(MouseEvent.MOUSE_RELEASED));
            ((Button) popUp("#button_close").getScene().lookup("#button_close")).fire();
            return null;
        });
        // Pizza 11 + two paid olives of 1.50 = 14; the olive offered by the long press is charged
        // again once a click adds a unit.
        assertEquals("Total : 14,00 €", total());
    }

    @Test
    void theDiscountPadTakesOneDecimalPointAndKeepsTheDiscountWhenClosedWithoutValidating() throws Exception {
        choose(tiramisu);
        fire("btn_discount");
        onFx(() -> {
            Stage pad = popUp("#discount");
            Parent root = pad.getScene().getRoot();
            ((Button) pad.getScene().lookup("#btn_somme")).fire();
            for (String key : List.of("1", ".", ".", "5", "Valider")) {
                button(root, b -> key.equals(b.getText())).fire();
            }
            return null;
        });
        assertEquals("Total : 1,50 €", total());
        fire("btn_discount");
        onFx(() -> {
            // Closing the pad without Valider must not undo the discount already applied.
            popUp("#discount").close();
            return null;
        });
        assertEquals("Total : 1,50 €", total(), "the discount kept");
    }

    @Test
    void aVoucherIsRegisteredOnlyWhileSomethingIsLeftToPayAndFreedWhenItsPaymentIsTakenBackOrGivenUp() throws Exception {
        choose(cafe);
        // Two new 5,00 € vouchers for a 1,50 € cafe.
        String first = voucher();
        String second = voucher();
        String registered = "SELECT CODE FROM TICKETS_RESTO WHERE CODE IN ('" + first + "', '" + second + "')";
        onFx(() -> {
            button(scene.getRoot(), b -> "Ticket resto".equals(b.getText())).fire();
            // The first voucher covers the whole 1.50; the second finds nothing left to pay and is
            // not registered.
            scan(first);
            scan(second);
            return null;
        });
        assertEquals(List.of(first), strings(registered), "the second voucher, with nothing left to pay, is not taken");
        assertTrue(onFx(() -> {
            Stage pad = popUp("#textTR");
            // X on the payment pane takes the voucher payment back and frees its row; switching to
            // cheque hides the voucher field.
            button((Parent) pad.getScene().lookup("#payment_pane"), b -> "X".equals(b.getText())).fire();
            ((Button) pad.getScene().lookup("#btn_tr")).fire();
            ((Button) pad.getScene().lookup("#btn_cheque")).fire();
            return !pad.getScene().lookup("#textTR").isVisible();
        }), "no voucher field for a cheque");
        assertEquals(List.of(), strings(registered), "the voucher taken back is free");
        onFx(() -> {
            Stage pad = popUp("#textTR");
            ((Button) pad.getScene().lookup("#btn_tr")).fire();
            scan(first);
            button(pad.getScene().getRoot(), b -> "Annuler".equals(b.getText())).fire();
            return null;
        });
        assertEquals(List.of(), strings(registered), "the voucher of a payment given up is free");
    }

    @Test
    void anOrderIsNotPutOnHoldWhenThePagerIsGivenUp() throws Exception {
        choose(cafe);
        // The till's next order number before the attempt.
        String next = row("SELECT NUMERO_ORDER FROM caisse WHERE TOKEN = '" + token + "'");
        app.getProperties().setProperty("mandatory.bip", "yes");
        try {
            // With the pager mandatory, holding asks for a pager first; Annuler must leave the
            // order on the till, unsaved, without using up a number.
            fire("btn_attente");
            onFx(() -> {
                button(popUp("#num_bipper").getScene().getRoot(), b -> "Annuler".equals(b.getText())).fire();
                return null;
            });
        } finally {
            app.getProperties().setProperty("mandatory.bip", "no");
        }
        assertEquals(List.of(), newTickets());
        assertEquals(next, row("SELECT NUMERO_ORDER FROM caisse WHERE TOKEN = '" + token + "'"), "no order number taken");
        assertEquals("Total : 1,50 €", total(), "the order still on the till");
    }

    @Test
    void aMiscellaneousProductWithAnInvalidPriceIsRefusedAndTheDialogStaysOpen() throws Exception {
        assertTrue(onFx(() -> {
            // The price 2,5 with a comma is expected to be refused, so Valider leaves the dialog
            // showing and adds nothing.
            button(scene.getRoot(), b -> "Produit Divers".equals(b.getText())).fire();
            Stage divers = popUp("#tvaCombo");
            ((TextField) divers.getScene().lookup("#product")).setText("Divers");
            ((TextField) divers.getScene().lookup("#price")).setText("2,5");
            ((ComboBox<?>) divers.getScene().lookup("#tvaCombo")).getSelectionModel().select(0);
            button(divers.getScene().getRoot(), b -> "Valider".equals(b.getText())).fire();
            return divers.isShowing();
        }));
        assertEquals("Total : 0,00 €", total());
    }

    // ---------------------------------------------------------------- the screen

    /** Touches the test's category, then the product (with no size and no options it goes straight to the order). */
    static void choose(String product) throws Exception {
        onFx(() -> {
            // Product buttons show the name and then a line break; matching the name with the
            // newline keeps a longer name from matching.
            button(scene.getRoot(), b -> category.equals(b.getText())).fire();
            button(scene.getRoot(), b -> b.getText() != null && b.getText().startsWith(product + "\n")).fire();
            return null;
        });
    }

    static void fire(String fxId) throws Exception {
        onFx(() -> {
            // A missing node fails the test with its fx:id instead of a cast or null error.
            Node node = scene.lookup("#" + fxId);
            assertNotNull(node, fxId + " on the screen");
            ((Button) node).fire();
            return null;
        });
    }

    static String total() throws Exception {
        return onFx(() -> ((Label) scene.lookup("#text_total")).getText());
    }

    /** The pop-up window showing a node of this selector. */
    static Stage popUp(String selector) {
        // The first showing stage in window-list order whose scene holds the node; the main window
        // matches too when its scene holds the selector.
        for (Window window : Window.getWindows()) {
            if (window instanceof Stage && window.isShowing() && window.getScene() != null && window.getScene().lookup(selector) != null) {
                return (Stage) window;
            }
        }
        throw new AssertionError("no pop-up with " + selector);
    }

    /**
     * Walks the tree breadth first from root, and the first visible button the predicate accepts
     * wins, so scene order decides between buttons with the same text. isVisible is the node's own
     * flag, not its parents'.
     */
    static Button button(Parent root, Predicate<Button> which) {
        List<Node> nodes = new ArrayList<>(List.of(root));
        while (!nodes.isEmpty()) {
            Node node = nodes.remove(0);
            if (node instanceof Button && node.isVisible() && which.test((Button) node)) {
                return (Button) node;
            }
            if (node instanceof Parent) {
                nodes.addAll(((Parent) node).getChildrenUnmodifiable());
            }
        }
        throw new AssertionError("no such button");
    }

    /** Scans this voucher code into the payment pad. */
    static void scan(String code) {
        TextField field = (TextField) popUp("#textTR").getScene().lookup("#textTR");
        // The code is set and then Enter is sent as a key release, the event that makes the field
        // take the code.
        field.setText(code);
        field.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
    }

    static int rowOf(TableView<?> orders, int number) {
        for (int i = 0; i < orders.getItems().size(); i++) {
            // Items are read as TicketInfoView and compared on the order number's text; -1 means
            // the number is absent.
            if (String.valueOf(number).equals(((TicketInfoView) orders.getItems().get(i)).numOrderProperty().get())) {
                return i;
            }
        }
        return -1;
    }

    static MouseEvent mouse(javafx.event.EventType<MouseEvent> type) {
        // The primary button is held only on a press; the event is not synthesized, still since
        // the press and has no pick result.
        return new MouseEvent(type, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, type == MouseEvent.MOUSE_PRESSED,
                false, false, false, false, true, null);
    }

    static <T> T onFx(Callable<T> work) throws Exception {
        // Runs the work on the JavaFX thread and waits up to 30 s; if the work is not done by
        // then, get throws TimeoutException.
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(30, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // An AssertionError raised on the FX thread is rethrown as it is, so the test fails
            // with the assertion's own message.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    static PrinterInfo tillPrinterInfo() {
        // A network till printer at the played till printer's address.
        return new PrinterInfo(1, "Caisse", "caisse", tillPrinter.ip, "Réseau", "caisse", 42, 1);
    }

    // ---------------------------------------------------------------- the database

    /** The one ticket of the till made since the test started. */
    static String theNewTicket() throws SQLException {
        List<String> ids = newTickets();
        // Fails unless exactly one ticket was written.
        assertEquals(1, ids.size(), "new tickets " + ids);
        return ids.get(0);
    }

    /** The tickets of the till made since the test started. */
    static List<String> newTickets() throws SQLException {
        // Tickets are tied to the till through caisse.ID = TICKETS.CAISSE; the ids seen before the
        // test are then removed.
        List<String> ids = strings("SELECT T.ID FROM TICKETS T JOIN caisse C ON C.ID = T.CAISSE WHERE C.TOKEN = '" + token + "'");
        ids.removeAll(oldTickets);
        return ids;
    }

    /** A new meal voucher code of 5,00 €, valid next year. */
    static String voucher() {
        Random random = new Random();
        // Eleven random digits, then 00500 at offsets 11 to 15 (500 cents, 5,00 € for
        // TicketResto.parse), then next year's last two digits at offsets 16 and 17, then six
        // random digits: 24 digits in all.
        return String.format("%011d00500%02d%06d", Math.abs(random.nextLong() % 100_000_000_000L), (java.time.Year.now().getValue() + 1) % 100,
                random.nextInt(1_000_000));
    }

    static int number(String ticketId) throws SQLException {
        // The order number that is shown on screen and printed.
        return Integer.parseInt(row("SELECT NUMERO_ORDER FROM TICKETS WHERE ID = '" + ticketId + "'"));
    }

    static List<String> payments(String ticketId) throws SQLException {
        // Each payment as type, amount and tendered, in insert order.
        return strings("SELECT CONCAT_WS(' ', PAYMENT, TOTAL, TENDERED) FROM PAYMENTS WHERE RECEIPT = '" + ticketId + "' ORDER BY ID");
    }

    static String productSql(String name, int category, double price, int printer) {
        // A product without sizes: PRICESELL, category, TAX in all three tax columns, and the
        // printer id.
        return "INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, TAXEMP, TAXLV, PRINTER) VALUES ('" + name + "', " + price + ", "
                + category + ", '" + TAX + "', '" + TAX + "', '" + TAX + "', " + printer + ")";
    }

    /** The columns of the first row, separated by spaces. */
    static String row(String sql) throws SQLException {
        // Asserts that a row exists; a SQL NULL comes out as the word null through String.join.
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next(), sql);
            List<String> values = new ArrayList<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                values.add(rs.getString(i));
            }
            return String.join(" ", values);
        }
    }

    /**
     * The first column of every row, in result order.
     */
    static List<String> strings(String sql) throws SQLException {
        List<String> values = new ArrayList<>();
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    static void exec(String sql) throws SQLException {
        try (Statement st = db.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    /**
     * Runs an insert and returns the first generated key, the new row's id.
     */
    static int key(String sql) throws SQLException {
        try (Statement st = db.createStatement()) {
            st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            try (ResultSet keys = st.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        }
    }

    /**
     * A network printer on port 9100 of a loopback address of its own (drawn at random in 127.100-199.*.*, so that it
     * meets no other printer played on this machine), keeping each job it receives.
     */
    static final class Printer {

        /**
         * The address the server is bound to, which PrinterInfo and the PRINTERS row name.
         */
        final String ip;
        final ServerSocket server;
        /**
         * Each job's bytes, queued by the receive thread and taken by next.
         */
        final BlockingQueue<byte[]> jobs = new LinkedBlockingQueue<>();

        Printer() throws IOException {
            Random random = new Random();
            String address = null;
            ServerSocket socket = null;
            // Tries up to 21 random addresses (attempts 0 to 20) in 127.100-199.0-255.1-254; a
            // taken address closes its socket, and the 21st failure is thrown.
            for (int attempt = 0; address == null; attempt++) {
                String candidate = "127." + (100 + random.nextInt(100)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
                socket = new ServerSocket();
                try {
                    // Port 9100, the usual raw printing port.
                    socket.bind(new InetSocketAddress(candidate, 9100));
                    address = candidate;
                } catch (BindException taken) {
                    socket.close();
                    if (attempt == 20) {
                        throw taken;
                    }
                }
            }
            ip = address;
            server = socket;
            // A daemon thread, so it does not keep the JVM alive after the tests.
            Thread thread = new Thread(this::receive, "imprimante " + ip);
            thread.setDaemon(true);
            thread.start();
        }

        private void receive() {
            while (true) {
                // One connection is one job: all the bytes until the sender closes it.
                try (Socket job = server.accept()) {
                    jobs.add(job.getInputStream().readAllBytes());
                } catch (IOException closed) {
                    if (server.isClosed()) {
                        return;
                    }
                }
            }
        }

        /** The next job in which this pattern is found (a receipt comes after the drawer kick), waiting up to 10 s. */
        String next(String pattern) throws InterruptedException {
            String job = next(pattern, 10_000);
            assertNotNull(job, "no job with \"" + pattern + "\" on " + ip);
            return job;
        }

        /** The next job in which this pattern is found, or null when none comes in this time. */
        String next(String pattern, long millis) throws InterruptedException {
            // Jobs that do not match are dropped from the queue, not put back; each poll waits
            // only for what is left of the whole window.
            Pattern wanted = Pattern.compile(pattern);
            long end = System.currentTimeMillis() + millis;
            for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
                byte[] job = jobs.poll(left, TimeUnit.MILLISECONDS);
                // find lets the pattern match anywhere in the decoded job.
                if (job != null && wanted.matcher(new String(job, CP1252)).find()) {
                    return new String(job, CP1252);
                }
            }
            return null;
        }
    }

    @Test
    void theInvoiceListOfAServiceEndingTheSameDayHoldsTheOrdersOfToday() throws Exception {
        choose(cafe);
        fire("btn_cash");
        int number = number(theNewTicket());
        AppLocal.dateEnd = 24; // a service from 0 h to 24 h
        try {
            // The invoice list must show today's order when the service ends at midnight; dateEnd
            // goes back to 0 in finally for the other tests.
            fire("btn_invoice");
            assertTrue(onFx(() -> rowOf((TableView<?>) popUp("#btn_edit").getScene().lookup("#tableView"), number)) != -1,
                    "order " + number + " in the invoice list");
        } finally {
            AppLocal.dateEnd = 0;
        }
    }
}
