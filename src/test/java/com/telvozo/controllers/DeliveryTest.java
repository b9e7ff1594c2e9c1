/*
 * Drives the till's JavaFX screens end to end in the delivery edition, against a test database and
 * a local Python place-search server started on a free port. openTheTill seeds a manager, a till
 * row, a tax, a kitchen printer, a category, two products and a driver, then starts the Swing
 * application and logs in. backToTheTill resets shared static state and returns to the home task
 * before every test. Each test acts on scenes through helpers that run its steps on the FX thread,
 * then checks database rows and the jobs captured by two printer servers.
 */
package com.telvozo.controllers;

import static com.telvozo.controllers.ControllerTest.button;
import static com.telvozo.controllers.ControllerTest.exec;
import static com.telvozo.controllers.ControllerTest.key;
import static com.telvozo.controllers.ControllerTest.number;
import static com.telvozo.controllers.ControllerTest.onFx;
import static com.telvozo.controllers.ControllerTest.popUp;
import static com.telvozo.controllers.ControllerTest.row;
import static com.telvozo.controllers.ControllerTest.rowOf;
import static com.telvozo.controllers.ControllerTest.strings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JPrincipalApp;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.PrinterInfo;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.stage.Popup;
import javafx.stage.Stage;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import se.walkercrou.places.Place;

/**
 * Order tracking and delivery as a manager runs them in the "livraison" edition, on a till, catalogue, drivers and
 * printers made here, with the Google stand-in (stubs/google_server.py) started here on a free port (needs a display).
 */
class DeliveryTest {

    /**
     * One database serves both the test's own connection and the application, which reads the same
     * URL from the properties file written in openTheTill.
     */
    static final String URL = "jdbc:mariadb://localhost:3306/procaisse_test";

    /**
     * Its first output line gives the base URL written as google.url; the process is destroyed
     * after all tests.
     */
    static Process google;
    /**
     * Temporary directory used as user.home so the application reads the procaisse.properties
     * written into it.
     */
    static Path home;
    static JRootApp app;
    /**
     * Six characters from a random UUID, appended to seeded names and ids so this run's rows can
     * be found by name and don't clash with rows left by earlier runs.
     */
    static String run;
    /**
     * Identifies this run's till row; ticket queries join on caisse.TOKEN to see only tickets of
     * this till.
     */
    static String token;
    static String category;
    static String burger;
    static String tiramisu;
    static String driver;
    /**
     * Both printers collect the jobs they receive: the till printer through
     * AppLocal.printerCaisse, the kitchen printer through the PRINTERS row that points at its IP.
     */
    static ControllerTest.Printer tillPrinter;
    static ControllerTest.Printer kitchenPrinter;

    @BeforeAll
    static void openTheTill() throws Exception {
        // Port 0 lets the server pick a free port; stderr is merged into stdout, so if the server
        // fails, the error text is the line read below and the assertion shows it.
        google = new ProcessBuilder("python3", "stubs/google_server.py", "--port", "0").redirectErrorStream(true).start();
        // Blocks until the server prints its first line; only that line is read.
        String listening = new BufferedReader(new InputStreamReader(google.getInputStream(), StandardCharsets.UTF_8)).readLine();
        assertTrue(listening != null && listening.startsWith("listening on http://"), "Google stand-in: " + listening);
        run = UUID.randomUUID().toString().substring(0, 6);
        token = "lv-" + run;
        home = Files.createTempDirectory("procaisse-home");
        try (Writer w = new FileWriter(home.resolve("procaisse.properties").toFile())) {
            // google.url takes the announcement minus the "listening on " prefix, so the
            // application calls the server at the address it actually bound.
            w.write("db.URL=" + URL + "\ndb.user=procaisse\ndb.password=procaisse\ncaisse.token=" + token + "\n"
                    + "address.resto=1 Rue de la Paix, 75002 Paris\naddress.lat=48.86902\naddress.lon=2.33119\n"
                    + "google.url=" + listening.substring("listening on ".length()) + "\n");
        }
        // Must be set before the application starts so it finds this properties file; it is set
        // again before each test.
        System.setProperty("user.home", home.toString());

        // Shared connection used by the exec, key, row and strings helpers.
        ControllerTest.db = DriverManager.getConnection(URL, "procaisse", "procaisse");
        String userId = "lv-" + run;
        // Seven-digit PIN: 1000000 plus a random value below 8999999, truncated, gives 1000000 to
        // 9999998; for example a random 0.5 gives 5499999. It is used to log in below.
        String pin = String.valueOf(1000000 + (int) (Math.random() * 8999999));
        // The same user id becomes the PERSON of the permission and the USER_OPEN of the till row.
        exec("INSERT INTO PEOPLE (ID, NAME, APPPASSWORD, ROLE) VALUES ('" + userId + "', 'Gérant " + run + "', '" + pin + "', '1')");
        exec("INSERT INTO PERMISSIONS (PERSON, PERMISSION) VALUES ('" + userId + "', '1')");
        // The till row carries the run token, so the application configured with caisse.token
        // finds it.
        exec("INSERT INTO caisse (TOKEN, OUVERTE, FOND_CAISSE, DATE_OPEN, USER_OPEN) VALUES ('" + token + "', 1, 100, NOW(), '"
                + userId + "')");
        tillPrinter = new ControllerTest.Printer();
        kitchenPrinter = new ControllerTest.Printer();
        // INSERT IGNORE keeps a tax row with this id if one already exists, instead of failing on
        // a duplicate key.
        exec("INSERT IGNORE INTO TAXES (ID, NAME, RATE) VALUES ('" + ControllerTest.TAX + "', 'TVA 10%', 0.1)");
        // key returns the generated id; both products below reference it, and its IP is the
        // kitchen printer server's, so kitchen tickets land in kitchenPrinter.jobs.
        int kitchen = key("INSERT INTO PRINTERS (NAME, NAMEPRINTER, IP, TYPE, TYPEPRINTER) VALUES ('Cuisine " + run + "', 'cuisine', '"
                + kitchenPrinter.ip + "', 'Réseau', 'kitchen')");
        category = "Plats " + run;
        int categoryId = key("INSERT INTO CATEGORIES (NAME) VALUES ('" + category + "')");
        burger = "Burger " + run;
        tiramisu = "Tiramisu " + run;
        // Prices 12.5 and 5.0 make the 17.5 total asserted in the payment test; a delivery with
        // only the burger totals 12.5.
        key(ControllerTest.productSql(burger, categoryId, 12.5, kitchen));
        key(ControllerTest.productSql(tiramisu, categoryId, 5.0, kitchen));
        driver = "Livreur " + run;
        exec("INSERT INTO LIVREURS (NAME) VALUES ('" + driver + "')");

        // Must be set before initApp so the application starts in the delivery edition; stop sets
        // it back to null.
        AppLocal.licence = "livraison";
        AppConfig config = new AppConfig(home.resolve("procaisse.properties").toFile());
        config.load();
        CompletableFuture<Boolean> started = new CompletableFuture<>();
        // The application is built on the Swing event thread, and the future carries initApp's
        // result back; get fails on false or after 30 seconds.
        SwingUtilities.invokeLater(() -> {
            app = new JRootApp();
            started.complete(app.initApp(config));
        });
        assertTrue(started.get(30, TimeUnit.SECONDS));
        app.openAppView(app.login(pin), 1);
        // An empty invokeAndWait returns only after events queued by openAppView have run, so the
        // home task exists before the first test.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @AfterAll
    static void stop() throws Exception {
        // Static edition reset so later test classes don't run in the delivery edition.
        AppLocal.licence = null;
        google.destroy();
        tillPrinter.server.close();
        kitchenPrinter.server.close();
        ControllerTest.db.close();
    }

    @BeforeEach
    void backToTheTill() throws Exception {
        // Restores the static state the tests change: the token, the till printer aimed at
        // tillPrinter's server, and no current ticket or table.
        System.setProperty("user.home", home.toString());
        AppLocal.token = token;
        AppLocal.printerCaisse = new PrinterInfo(1, "Caisse", "caisse", tillPrinter.ip, "Réseau", "caisse", 42, 1);
        AppLocal.ticket = null;
        AppLocal.table = null;
        onFx(() -> {
            // Iterates over a copy because closing a stage removes it from the live window list.
            // Only owned stages are closed, such as windows a failed test left open; the main
            // window has no owner.
            for (javafx.stage.Window window : new ArrayList<>(javafx.stage.Window.getWindows())) {
                if (window instanceof Stage && ((Stage) window).getOwner() != null) {
                    ((Stage) window).close();
                }
            }
            app.getAppUserView().showTask(JPrincipalApp.HOME_TASK);
            return null;
        });
        // Cleared after the reset, so jobs from earlier tests can't satisfy a later next() wait.
        tillPrinter.jobs.clear();
        kitchenPrinter.jobs.clear();
    }

    @Test
    void aPendingOrderPaidFromTrackingIsSavedPaid() throws Exception {
        String id = holdATakeAwayOrder();
        int number = number(id);
        Scene suivi = tracking(number);

        // The first payment attempt is abandoned with the pad's "Annuler", and the order must stay
        // pending and unpaid.
        fire(() -> ((Button) suivi.lookup("#btn_encaisse")).fire());
        onFx(() -> {
            button(popUp("#label_Total").getScene().getRoot(), b -> "Annuler".equals(b.getText())).fire();
            return null;
        });
        assertEquals("pending 0", row("SELECT STATUS, PAID FROM TICKETS WHERE ID = '" + id + "'"), "a payment given up pays nothing");

        // Selected again, so the second payment applies to this order whatever the abandoned pad
        // left selected.
        select(suivi, number);
        fire(() -> ((Button) suivi.lookup("#btn_encaisse")).fire());
        onFx(() -> {
            // Cash with a 50 note: the total is 12.5 + 5.0 = 17.5, so the payment row records 17.5
            // paid with 50 tendered.
            Scene pad = popUp("#label_Total").getScene();
            ((Button) pad.lookup("#btn_cach")).fire();
            ((Button) pad.lookup("#btn_50")).fire();
            ((Button) pad.lookup("#btn_Valider")).fire();
            return null;
        });

        assertEquals("paid 1 17.5", row("SELECT STATUS, PAID, TOTAL FROM TICKETS WHERE ID = '" + id + "'"));
        assertEquals("cash 17.5 50", row("SELECT PAYMENT, TOTAL, TENDERED FROM PAYMENTS WHERE RECEIPT = '" + id + "'"));
        // rowOf gives -1 once the order has left the pending table.
        assertEquals(-1, onFx(() -> rowOf(table(suivi), number)), "no longer pending");
    }

    @Test
    void aCancelledOrderKeepsItsReason() throws Exception {
        String id = holdATakeAwayOrder();
        int number = number(id);
        Scene suivi = tracking(number);
        // The run suffix makes the stored reason unique to this run.
        String reason = "Client parti " + run;

        onFx(() -> {
            // "Annuler la commande" cancels the order, unlike the plain "Annuler" that closes the
            // payment pad.
            button(suivi.getRoot(), b -> "Annuler la commande".equals(b.getText())).fire();
            Scene cancel = popUp("#raisonCancel").getScene();
            ((TextArea) cancel.lookup("#raisonCancel")).setText(reason);
            button(cancel.getRoot(), b -> "Valider".equals(b.getText())).fire();
            return null;
        });

        assertEquals("cancel 0 " + reason, row("SELECT STATUS, PAID, REASON_CANCEL FROM TICKETS WHERE ID = '" + id + "'"));
        assertEquals(-1, onFx(() -> rowOf(table(suivi), number)), "no longer pending");
    }

    @Test
    @SuppressWarnings("unchecked")
    void aDeliveryForANewCustomerCarriesItsDriverAndAddress() throws Exception {
        // Ten-digit phone: "06" followed by 10_000_000 to 99_999_998, random, so each run creates
        // a new customer instead of finding an old one.
        String phone = "06" + String.valueOf(10_000_000 + (int) (Math.random() * 89_999_999));
        String name = "Client " + run;
        Scene till = taskScene(JPrincipalApp.HOME_TASK);
        fire(() -> ((Button) till.lookup("#button_lv")).fire());
        Scene lookup = taskScene("com.telvozo.pos.sales.JPanelLVClient");
        onFx(() -> {
            Parent root = lookup.getRoot();
            // Each digit is pressed on the keypad button labelled with it.
            for (char digit : phone.toCharArray()) {
                button(root, b -> String.valueOf(digit).equals(b.getText())).fire();
            }
            // The form gets the customer name and floor 3, then opens the geolocation pop-up and
            // types a street for the place server.
            button(root, b -> "Nouveau client".equals(b.getText())).fire();
            ((TextField) lookup.lookup("#new_client")).setText(name);
            ((TextField) lookup.lookup("#etagelv")).setText("3");
            ((Button) lookup.lookup("#btn_geo_new")).fire();
            ((TextField) popUp("#autoComplete").getScene().lookup("#autoComplete")).setText("rue de rivoli");
            return null;
        });
        // Waits for the server's answer; picking the first place must fill the street, zip code
        // and city.
        ListView<?> places = waitForPlaces();
        onFx(() -> {
            places.getSelectionModel().select(0);
            assertEquals("12 Rue de Rivoli", ((TextField) lookup.lookup("#addresslv")).getText());
            assertEquals("75004", ((TextField) lookup.lookup("#zipCodelv")).getText());
            assertEquals("Paris", ((TextField) lookup.lookup("#citylv")).getText());
            // Looks only inside new_client_pane, so a "Valider" elsewhere on the screen isn't
            // fired.
            button((Parent) lookup.lookup("#new_client_pane"), b -> "Valider".equals(b.getText())).fire();
            return null;
        });

        String customer = row("SELECT ID FROM CUSTOMERS WHERE PHONE = '" + phone + "'");
        // The columns are joined by spaces; the first token is the address id, later expected in
        // the ticket's ADDRESS, and the tail carries the floor and the place's coordinates.
        String address = row("SELECT CONCAT_WS(' ', ID, ADDRESS, ZIPCODE, CITY, ETAGE, LAT, LON) FROM ADDRESSES WHERE CUSTOMER = " + customer);
        assertTrue(address.endsWith(" 12 Rue de Rivoli 75004 Paris 3 48.85563 2.35802"), address);
        // After validation the till shows the customer's name, a newline and the address, plus a
        // trip time in minutes.
        assertTrue(onFx(() -> ((Button) till.lookup("#btn_address_client")).getText()).startsWith(name + "\n12 Rue de Rivoli"),
                "the till in delivery mode");
        assertTrue(onFx(() -> ((javafx.scene.control.Label) till.lookup("#btn_trajet")).getText()).matches("Trajet \\d+ min"));

        onFx(() -> {
            button(till.getRoot(), b -> category.equals(b.getText())).fire();
            button(till.getRoot(), b -> b.getText() != null && b.getText().startsWith(burger + "\n")).fire();
            return null;
        });
        // The order starts at least 2 seconds before validated, so a ticket dated at order entry
        // would fall before validated - 1000 and fail the date check below.
        Thread.sleep(2000); // the time taken to enter the order
        long validated = System.currentTimeMillis();
        onFx(() -> {
            button(till.getRoot(), b -> "Valider la\nlivraison".equals(b.getText())).fire();
            Scene validation = popUp("#livreurCombo").getScene();
            ComboBox<Object> drivers = (ComboBox<Object>) validation.lookup("#livreurCombo");
            // Picks the driver whose toString equals the seeded name; if none matches, nothing is
            // selected and the LIVREUR check fails.
            for (Object item : drivers.getItems()) {
                if (driver.equals(item.toString())) {
                    drivers.getSelectionModel().select(item);
                }
            }
            ((ComboBox<Object>) validation.lookup("#ftempsCombo")).getSelectionModel().select("30 min");
            ((Button) validation.lookup("#btn_cb")).fire();
            button(validation.getRoot(), b -> "Valider".equals(b.getText())).fire();
            return null;
        });

        String driverId = row("SELECT ID FROM LIVREURS WHERE NAME = '" + driver + "'");
        // Expected: delivery type, still pending, 12.5 for the burger alone, the new customer, the
        // first token of the address row, the driver's id, 30 minutes and card payment.
        assertEquals("En Livraison pending 12.5 " + customer + " " + address.split(" ")[0] + " " + driverId + " 30 min cb",
                row("SELECT T.TYPE, T.STATUS, T.TOTAL, T.CUSTOMER, T.ADDRESS, T.LIVREUR, T.TEMPSLV, T.MODEPAYMENT FROM TICKETS T "
                        + "JOIN caisse C ON C.ID = T.CAISSE WHERE C.TOKEN = '" + token + "' AND T.CUSTOMER = " + customer));
        try (ResultSet rs = ControllerTest.db.createStatement().executeQuery("SELECT R.DATENEW FROM RECEIPTS R JOIN TICKETS T ON "
                + "T.ID = R.ID WHERE T.CUSTOMER = " + customer)) {
            rs.next();
            assertTrue(rs.getTimestamp(1).getTime() > validated - 1000, "dated when validated");
        }
        // next waits for a till job containing the customer name; the kitchen must then receive a
        // job naming the burger.
        String ticket = tillPrinter.next("Nom du client: " + name);
        assertTrue(ticket.contains("12 Rue de Rivoli") && ticket.contains("Nom du livreur: " + driver), ticket);
        kitchenPrinter.next(burger);
    }

    @Test
    @SuppressWarnings("unchecked")
    void theAddressSearchGivesTheStandInsPlacesWithStreetZipAndCoordinates() throws Exception {
        // Loads the geolocation view on its own stage and types "lepic" into its search field.
        Stage search = onFx(() -> {
            javafx.fxml.FXMLLoader loader = new javafx.fxml.FXMLLoader();
            Parent root = loader.load(getClass().getResourceAsStream("/fxml/geolocalisation.fxml"));
            Stage stage = new Stage();
            stage.setScene(new Scene(root, 500, 400));
            ((geoController) loader.getController()).init(stage);
            stage.show();
            ((TextField) root.lookup("#autoComplete")).setText("lepic");
            return stage;
        });
        ListView<Object> places = (ListView<Object>) waitForPlaces();
        Place place = onFx(() -> {
            // The place server returns exactly one place for "lepic", and its parts are checked
            // field by field.
            assertEquals(1, places.getItems().size(), places.getItems().toString());
            return (Place) places.getItems().get(0);
        });
        assertEquals("22 Rue Lepic, 75018 Paris, France", place.toString());
        assertEquals("22", place.getStreet());
        assertEquals("Rue Lepic", place.getRoute());
        assertEquals("75018", place.getZipCode());
        assertEquals("Paris", place.getVicinity());
        assertEquals(48.88531, place.getLatitude(), 1e-6);
        assertEquals(2.33486, place.getLongitude(), 1e-6);

        // a second search changes the suggestions on the FX thread only
        TextField field = (TextField) search.getScene().lookup("#autoComplete");
        // Only the FX thread may change the suggestions list.
        assertEquals(List.of("JavaFX Application Thread"), secondSearch(places.getItems(), field, "rue de rivoli"));
        onFx(() -> {
            assertTrue(places.getItems().get(0).toString().contains("Rivoli"), places.getItems().toString());
            search.close();
            return null;
        });
    }

    @Test
    void theDeliveryAddressCompletionShowsNewSuggestionsAfterOneIsPicked() throws Exception {
        // Reflection reads the panel's private controller field so its completion can be attached
        // to a field made here.
        Object panel = onFx(() -> app.getBean("com.telvozo.pos.sales.JPanelLVClient"));
        java.lang.reflect.Field field = panel.getClass().getDeclaredField("controller");
        field.setAccessible(true);
        LivraisonController controller = (LivraisonController) field.get(panel);
        TextField typed = onFx(() -> {
            TextField address = new TextField();
            Stage stage = new Stage();
            stage.setScene(new Scene(new StackPane(address), 400, 60));
            stage.show();
            controller.setupAutoCompleteFX(address);
            address.setText("lepic");
            return address;
        });
        ListView<Object> places = shownSuggestions();
        // Picking a suggestion closes it, so the second search must show a new pop-up with new
        // suggestions.
        fire(() -> places.getSelectionModel().select(0)); // picked: the suggestions close
        assertEquals(List.of("JavaFX Application Thread"), secondSearch(places.getItems(), typed, "rue de rivoli"));
        ListView<Object> again = shownSuggestions();
        onFx(() -> {
            assertTrue(again.getItems().get(0).toString().contains("Rivoli"), again.getItems().toString());
            // Hides the stage made for this test.
            typed.getScene().getWindow().hide();
            return null;
        });
    }

    @Test
    void theTrackingTablesSortedByNumberOpenTheOrderPicked() throws Exception {
        // Counter orders 9001 and 9002 and delivery orders 9003 and 9004 are seeded directly.
        int customer = key("INSERT INTO CUSTOMERS (NAME, PHONE) VALUES ('Client " + run + "', '0611223344')");
        int address = key("INSERT INTO ADDRESSES (CUSTOMER, ADDRESS, ZIPCODE, CITY) VALUES (" + customer + ", '22 Rue Lepic', '75018', 'Paris')");
        pendingOrder(9001, "A Emporter", null, null);
        pendingOrder(9002, "A Emporter", null, null);
        pendingOrder(9003, "En Livraison", customer, address);
        pendingOrder(9004, "En Livraison", null, address); // its customer unknown, as the delivery list allows
        Scene suivi = tracking(9002);

        // Descending order by the first column puts 9002 above 9001 at the counter and 9004 above
        // 9003 in deliveries.
        assertEquals("Commande N°9002", pickTheHighestNumber(suivi, "Comptoir", "#tableView"));
        assertEquals("Commande N°9004", pickTheHighestNumber(suivi, "Livraison", "#tableViewLV"));
        // Order 9004 has no customer, so the client label is empty and the text begins with the
        // separating space.
        assertEquals(" 22 Rue Lepic, 75018 Paris", onFx(() -> ((Label) suivi.lookup("#label_client")).getText() + " "
                + ((Label) suivi.lookup("#label_address")).getText()));
    }

    // ---------------------------------------------------------------- the screens

    /** A take-away order with a burger and a tiramisu put on hold at the till; its id. */
    static String holdATakeAwayOrder() throws Exception {
        // Ids before and after holding are compared; exactly one new ticket must appear.
        List<String> before = strings("SELECT T.ID FROM TICKETS T JOIN caisse C ON C.ID = T.CAISSE WHERE C.TOKEN = '" + token + "'");
        Scene till = taskScene(JPrincipalApp.HOME_TASK);
        onFx(() -> {
            ((Button) till.lookup("#button_emp")).fire();
            button(till.getRoot(), b -> category.equals(b.getText())).fire();
            // Products are matched by name followed by a newline, so a product whose name merely
            // starts the same way isn't fired.
            button(till.getRoot(), b -> b.getText() != null && b.getText().startsWith(burger + "\n")).fire();
            button(till.getRoot(), b -> b.getText() != null && b.getText().startsWith(tiramisu + "\n")).fire();
            ((Button) till.lookup("#btn_attente")).fire();
            return null;
        });
        List<String> ids = strings("SELECT T.ID FROM TICKETS T JOIN caisse C ON C.ID = T.CAISSE WHERE C.TOKEN = '" + token + "'");
        ids.removeAll(before);
        assertEquals(1, ids.size(), "held orders " + ids);
        return ids.get(0);
    }

    /** The order tracking opened from the till on its counter orders, with this order selected. */
    static Scene tracking(int number) throws Exception {
        // Opens the tracking from the home task, shows the Comptoir tab and selects the order by
        // number.
        Scene till = taskScene(JPrincipalApp.HOME_TASK);
        fire(() -> ((Button) till.lookup("#btn_suivi")).fire());
        Scene suivi = taskScene("com.telvozo.pos.sales.JPanelOrderSuivi");
        onFx(() -> {
            button(suivi.getRoot(), b -> "Comptoir".equals(b.getText())).fire();
            return null;
        });
        select(suivi, number);
        return suivi;
    }

    static void select(Scene suivi, int number) throws Exception {
        onFx(() -> {
            TableView<?> orders = table(suivi);
            // rowOf gives -1 when the order isn't in the table, which fails with the order's
            // number.
            int row = rowOf(orders, number);
            assertTrue(row != -1, "order " + number + " in the tracking");
            orders.getSelectionModel().select(row);
            return null;
        });
    }

    /** Shows this tab of the tracking, sorts its table by number, highest first, and picks the first row; the order shown. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String pickTheHighestNumber(Scene suivi, String tab, String table) throws Exception {
        return onFx(() -> {
            // Every step runs on the FX thread; the sort is cleared after selecting, so the order
            // label is read after the pick.
            button(suivi.getRoot(), b -> tab.equals(b.getText())).fire();
            TableView orders = (TableView) suivi.lookup(table);
            TableColumn number = (TableColumn) orders.getColumns().get(0);
            number.setSortType(TableColumn.SortType.DESCENDING);
            orders.getSortOrder().setAll(number);
            orders.getSelectionModel().select(0);
            orders.getSortOrder().clear();
            return ((Label) suivi.lookup("#num_order_label")).getText();
        });
    }

    /** A pending order of the test's till without lines, made now; its customer and address may be null. */
    static void pendingOrder(int number, String type, Integer customer, Integer address) throws Exception {
        // Id built from run and number, for example run "a1b2c3" and 9001 give "lv-a1b2c3-9001";
        // the RECEIPTS row shares that id.
        String id = "lv-" + run + "-" + number;
        exec("INSERT INTO RECEIPTS (ID, DATENEW) VALUES ('" + id + "', NOW())");
        // INSERT ... SELECT takes the CAISSE id from the till row with the run token. A null
        // customer or address joins in as the text null, which SQL reads as NULL, and the driver
        // comes from a subquery by name.
        exec("INSERT INTO TICKETS (ID, NUMERO_ORDER, TYPE, STATUS, TOTAL, PERSON, CAISSE, CUSTOMER, ADDRESS, LIVREUR, TEMPSLV, MODEPAYMENT) "
                + "SELECT '" + id + "', " + number + ", '" + type + "', 'pending', 10, 'lv-" + run + "', ID, " + customer + ", " + address
                + ", (SELECT ID FROM LIVREURS WHERE NAME = '" + driver + "'), '30 min', 'cash' FROM caisse WHERE TOKEN = '" + token + "'");
    }

    /**
     * Runs an action without a result on the FX thread through onFx.
     */
    static void fire(Runnable action) throws Exception {
        onFx(() -> {
            action.run();
            return null;
        });
    }

    static TableView<?> table(Scene suivi) {
        // Counter orders table; the delivery orders are in #tableViewLV.
        return (TableView<?>) suivi.lookup("#tableView");
    }

    /** The suggestions list of the address search once the stand-in has answered (it asks a second after typing). */
    static ListView<?> waitForPlaces() throws Exception {
        // Polls every 200 ms for up to 15 seconds, looking the list up again on each pass.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            ListView<?> places = onFx(() -> (ListView<?>) popUp("#listView").getScene().lookup("#listView"));
            if (onFx(() -> !places.getItems().isEmpty())) {
                return places;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("no place found");
    }

    /** Types this new text in a search whose suggestions are shown; once new suggestions are shown, the threads that changed them. */
    static List<String> secondSearch(ObservableList<Object> suggestions, TextField field, String text) throws Exception {
        // Copy-on-write because the listener adds names on the FX thread while the test thread
        // returns the list; addIfAbsent keeps each thread name once.
        CopyOnWriteArrayList<String> threads = new CopyOnWriteArrayList<>();
        Object first = onFx(() -> {
            suggestions.addListener((ListChangeListener<Object>) change -> threads.addIfAbsent(Thread.currentThread().getName()));
            field.setText(text);
            // The first suggestion is kept to detect a change by identity.
            return suggestions.get(0);
        });
        long end = System.currentTimeMillis() + 15_000;
        // Waits until the list is non-empty and its first item is a different object, or until 15
        // seconds pass; on timeout the names gathered so far are returned.
        while (onFx(() -> suggestions.isEmpty() || suggestions.get(0) == first) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        return threads;
    }

    /** The suggestions list shown under a field by the delivery address completion, once it has suggestions. */
    @SuppressWarnings("unchecked")
    static ListView<Object> shownSuggestions() throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            ListView<Object> shown = onFx(() -> {
                for (javafx.stage.Window window : javafx.stage.Window.getWindows()) {
                    // Matches a showing pop-up whose first content node is a ListView with at
                    // least one item.
                    if (window instanceof Popup && window.isShowing() && !((Popup) window).getContent().isEmpty()
                            && ((Popup) window).getContent().get(0) instanceof ListView
                            && !((ListView<?>) ((Popup) window).getContent().get(0)).getItems().isEmpty()) {
                        return (ListView<Object>) ((Popup) window).getContent().get(0);
                    }
                }
                return null;
            });
            if (shown != null) {
                return shown;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("no suggestions shown");
    }

    /** The scene of the task of this class (built when first shown). */
    static Scene taskScene(String taskClass) throws Exception {
        Object panel = onFx(() -> app.getBean(taskClass));
        // The panel's Swing children are searched for the JFXPanel that hosts the task's scene; a
        // null scene fails with the task class name.
        for (Component child : ((java.awt.Container) panel).getComponents()) {
            if (child instanceof JFXPanel) {
                Scene scene = ((JFXPanel) child).getScene();
                assertNotNull(scene, taskClass);
                return scene;
            }
        }
        throw new AssertionError("no view in " + taskClass);
    }
}
