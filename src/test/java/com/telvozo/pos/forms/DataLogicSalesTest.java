/*
 * Builds a till, a tax, products with supplements and cartes, and a table by direct SQL, then
 * drives DataLogicSales through saveTicket, saveTicketAttente, updateTicket and cancelOrder. Each
 * result is read back through the DAO's own loaders and through raw queries on the same
 * connection. The catalogue is made once in insertCatalogue and kept in static fields that every
 * test reads, and the run suffix keeps names apart on a shared database. AppLocal.token is reset
 * before each test because tickets and order numbers are kept per till token. The comparison
 * helpers pack fields into lists so that one assertion reports every difference.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoCash_original;
import com.telvozo.pos.payment.PaymentInfoTicket_1;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * DataLogicSales saving and reading back the tickets of the till screen, on a till, products and a table made here:
 * a paid ticket with every kind of line, a held one edited on its table, and the order number.
 */
class DataLogicSalesTest {

    /**
     * Bounds handed to loadAllTicket by loadTicket; the date newTicket sets falls inside them, so
     * every ticket saved here can be found again.
     */
    static final Date DAY_START = Timestamp.valueOf("2026-04-01 00:00:00");
    static final Date DAY_END = Timestamp.valueOf("2026-04-01 23:59:59");

    /**
     * Shared by all tests and set only in insertCatalogue; the int fields hold generated keys of
     * the rows inserted there.
     */
    static DataLogicSales sales;
    static Connection con;
    static String run;
    static String token;
    static TaxInfo tax;
    static UserInfo user;
    static ProductInfoExt burger;
    static ProductInfoExt menu;
    static ProductInfoExt salad;
    static ProductInfoExt soda;
    static int tomato;
    static int cheddar;
    static int starters;
    static int drinks;
    static TableInfo table;

    @BeforeAll
    static void insertCatalogue() throws Exception {
        Session session = new Session(DataLogicStatsTest.URL, "procaisse", "procaisse");
        sales = new DataLogicSales();
        sales.init(session);
        con = session.getConnection();
        // Eight characters of a random UUID are appended to names and tokens so that rows from
        // earlier runs on the same database never match this run's queries.
        run = UUID.randomUUID().toString().substring(0, 8);
        token = "sales-" + run;
        // The till row whose token each test puts in AppLocal.token; column("C.TOKEN", ...) later
        // checks that saved tickets point at it.
        exec("INSERT INTO caisse (TOKEN) VALUES ('" + token + "')");
        // INSERT IGNORE because these ids are fixed and the rows may already exist from an earlier
        // run.
        exec("INSERT IGNORE INTO PEOPLE (ID, NAME, ROLE) VALUES ('sales', 'Vendeur', '1')");
        exec("INSERT IGNORE INTO TAXES (ID, NAME, RATE) VALUES ('sales10', 'TVA 10%', 0.1)");
        user = new UserInfo("sales", "Vendeur");
        // Mirrors the TAXES row just inserted, so lines built with it carry the same id and rate
        // of 0.1 that the products' tax columns name.
        tax = new TaxInfo("sales10", "TVA 10%", 0.1);

        int category = key("INSERT INTO CATEGORIES (NAME) VALUES ('Burgers " + run + "')");
        // Products are read back with getProductInfoById rather than built by hand, so they hold
        // exactly what the DAO maps; only Menu gets MENU = 1.
        burger = product(key(productSql("Burger", category, 0)));
        salad = product(key(productSql("Salade", category, 0)));
        soda = product(key(productSql("Soda", category, 0)));
        menu = product(key(productSql("Menu", category, 1)));
        // One ingredient group holding Tomate at no price and one bold option group holding
        // Cheddar at price 1; the lines below refer to these item keys.
        int ingredients = key("INSERT INTO SUPPLEMENTS (NAME, TYPE) VALUES ('Ingrédients " + run + "', 'ingredient')");
        int options = key("INSERT INTO SUPPLEMENTS (NAME, TYPE, ISBOLD) VALUES ('Fromages " + run + "', 'option', 1)");
        tomato = key("INSERT INTO SUPPLEMENT_ITEMS (NAME, ID_SUPPLEMENT) VALUES ('Tomate', " + ingredients + ")");
        cheddar = key("INSERT INTO SUPPLEMENT_ITEMS (NAME, PRICE, ID_SUPPLEMENT) VALUES ('Cheddar', 1, " + options + ")");
        starters = key("INSERT INTO CARTES (NAME) VALUES ('Entrées " + run + "')");
        drinks = key("INSERT INTO CARTES (NAME) VALUES ('Boissons " + run + "')");
        // Each carte holds one product: Salade under the starters carte and Soda under the drinks
        // carte.
        exec("INSERT INTO CARTE_ITEMS (CARTE, PRODUCT) VALUES (" + starters + ", " + salad.getID() + "), (" + drinks + ", "
                + soda.getID() + ")");
        // Links the menu to both cartes with ORDERCARTE 0 then 1, the order in which the menu
        // line's products are expected back: salad, then soda.
        exec("INSERT INTO CARTE_MENUS (PRODUCT, CARTE, ORDERCARTE) VALUES (" + menu.getID() + ", " + starters + ", 0), ("
                + menu.getID() + ", " + drinks + ", 1)");
        int room = key("INSERT INTO SALLES (NAME) VALUES ('Salle " + run + "')");
        int tableId = key("INSERT INTO RESTO_TABLES (SALLE, NUMBER, TYPE) VALUES (" + room + ", 7, 'rectangle')");
        // Only the id and the number 7 are compared later; they match the RESTO_TABLES row.
        table = new TableInfo(tableId, 7, "rectangle", 0, 0, 0, true, 1);
    }

    @BeforeEach
    void thisTill() {
        // theOrderNumberIsThisTillsCounter switches AppLocal.token to other tills, so it is set
        // back here before every test.
        AppLocal.token = token;
    }

    @Test
    void aPaidTicketReadsBackLineByLineWithItsPayments() throws Exception {
        TicketInfo t = newTicket();
        // Two burgers at 7.0 with Tomate removed and Cheddar added as option number 2; -1 as carte
        // and product marks items that belong to a plain product and not to a menu choice, and the
        // option is read back with those -1 values.
        TicketLineInfo burgerLine = productLine(burger, 2, 7.0,
                list(new ItemOrderInfo(-1, -1, tomato, "Tomate", null, null)),
                list(new OptionItemOrder(-1, -1, cheddar, "Cheddar", null, null, 2, true, 1.0)), new ArrayList<>());
        burgerLine.setNote("bien cuit");
        burgerLine.setDiscount(10);
        // A line with only the next flag set, saved as its own row; it must come back in second
        // place with isNext true.
        TicketLineInfo next = new TicketLineInfo();
        next.setNext(true);
        // A menu line whose removed Tomate is tied to Salade in the starters carte, and whose
        // chosen products are salad and soda.
        TicketLineInfo menuLine = productLine(menu, 1, 11.5,
                list(new ItemOrderInfo(starters, salad.getID(), tomato, "Tomate", "Salade", "Entrées")),
                new ArrayList<>(), list(salad, soda));
        // A line without a product, which is expected back through getTicketLineExterne and not
        // through loadLines.
        TicketLineInfo divers = new TicketLineInfo("Bouteille de vin", 2.0, 9.0, tax, 0.1, true, new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>());
        for (TicketLineInfo line : List.of(burgerLine, next, menuLine, divers)) {
            t.addLine(line);
        }
        // Fills the amounts before tax and the tax amounts that assertSameLine compares after the
        // round trip.
        splitTax(t);
        // A 5 percent discount on the whole ticket, applied before getTotal is taken so the
        // payments below add up to the discounted total.
        t.setDiscount(5);
        t.setTypeDiscount("pourcentage");
        double total = t.getTotal();
        // Cash covers 20 and a card ticket covers the rest, so the two payments sum to the total;
        // the list order is the order expected back.
        List<PaymentInfo> payments = list(new PaymentInfoCash_original(20.0, 50.0), new PaymentInfoTicket_1(total - 20.0, "CB",
                total - 20.0));
        t.setPayments(payments);
        sales.saveTicket(t, "0");

        List<TicketLineInfo> lines = sales.loadLines(t.getId());
        // Three rows, not four: the product-less line is kept apart from the lines loadLines
        // returns.
        assertEquals(3, lines.size());
        assertSameLine(burgerLine, lines.get(0));
        assertSameLine(next, lines.get(1));
        assertSameLine(menuLine, lines.get(2));
        List<TicketLineInfo> externe = sales.getTicketLineExterne(t.getId());
        assertEquals(1, externe.size());
        assertSameLine(divers, externe.get(0));

        // Options and removed ingredients are looked up by the id each line received when saved,
        // not by the ticket id.
        List<OptionItemOrder> options = sales.getOptionTicket(lines.get(0).getID());
        assertEquals(1, options.size());
        assertEquals(List.of(-1, -1, cheddar, "Cheddar", 2, true, 1.0), List.of(options.get(0).getIdCarte(),
                options.get(0).getIdProduct(), options.get(0).getSupplement(), options.get(0).getNameSupplement(),
                options.get(0).getNumberOption(), options.get(0).getIsBold(), options.get(0).getPrice()));
        List<ItemOrderInfo> removed = sales.getIngredientsTicket(lines.get(2).getID());
        assertEquals(1, removed.size());
        assertEquals(List.of(starters, salad.getID(), tomato, "Tomate", "Salade", "Entrées"), List.of(removed.get(0).getIdCarte(),
                removed.get(0).getIdProduct(), removed.get(0).getSupplement(), removed.get(0).getNameSupplement(),
                removed.get(0).getNameProduct(), removed.get(0).getNameCarte()));
        // getProductsTicket returns the menu's chosen products in the order the cartes were
        // linked.
        assertEquals(List.of(salad.getID(), soda.getID()), ids(sales.getProductsTicket(lines.get(2).getID())));

        List<PaymentInfo> paid = sales.findPaymentsByIdTicket(t.getId());
        assertEquals(2, paid.size());
        // Each payment must come back as the same PaymentInfo subclass, with the same name, total
        // and amount paid.
        for (int i = 0; i < 2; i++) {
            assertEquals(payments.get(i).getClass(), paid.get(i).getClass());
            assertEquals(List.of(payments.get(i).getName(), payments.get(i).getTotal(), payments.get(i).getPaid()),
                    List.of(paid.get(i).getName(), paid.get(i).getTotal(), paid.get(i).getPaid()));
        }

        TicketInfo stored = loadTicket(t.getId());
        assertSameTicket(t, "paid", stored);
        // No table was set, so none is read back.
        assertNull(stored.getTable());
        // PAID is stored as 1 together with the status paid; a held ticket stores 0 and pending.
        assertEquals("1 paid", column("CONCAT(T.PAID, ' ', T.STATUS)", t.getId()));
        assertEquals(token, column("C.TOKEN", t.getId()));
        // A new ticket starts with no print; each incrementPrinter call adds one.
        assertEquals(0, sales.getEnteteByTicket(t.getId()).getNbPrint());
        sales.incrementPrinter(t.getId());
        assertEquals(1, sales.getEnteteByTicket(t.getId()).getNbPrint());
    }

    @Test
    void aHeldTicketTakesItsTableAndAnEditReplacesItsLinesAndTotal() throws Exception {
        TicketInfo t = newTicket();
        // The table and the bipper number are stored with the held ticket; assertSameTicket
        // compares the bipper.
        t.setTable(table);
        t.setBipper(12);
        t.addLine(productLine(burger, 1, 6.0, new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        t.addLine(productLine(salad, 1, 5.0, new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        t.addLine(new TicketLineInfo("Supplément service", 1.0, 2.0, tax, 0.1, true, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>()));
        splitTax(t);
        sales.saveTicketAttente(t, "0", "Sur Place");

        TicketInfo held = loadTicket(t.getId());
        assertSameTicket(t, "pending", held);
        assertEquals(List.of(table.getId(), 7), List.of(held.getTable().getId(), held.getTable().getNumber()));
        assertEquals("0 pending", column("CONCAT(T.PAID, ' ', T.STATUS)", t.getId()));
        // Holding a ticket on the table marks it taken (AVAILABLE 0).
        assertEquals("0", tableAvailable());
        assertTrue(sales.findPaymentsByIdTicket(t.getId()).isEmpty());

        // the till edits it as Suivi gives it: the lines, then the divers ones
        List<TicketLineInfo> lines = sales.loadLines(held.getId());
        // Combined list: index 0 burger, 1 salad, 2 the service line.
        lines.addAll(sales.getTicketLineExterne(held.getId()));
        held.setLines(lines);
        int burgerId = lines.get(0).getID();
        int saladId = lines.get(1).getID();
        // Burger units go from 1 to 3, so 6.0 becomes 18.0.
        lines.get(0).setMultiply(3);
        // Dropping the salad moves the service line to index 1, so the soda added next sits at
        // index 2; total 18.0 + 2.0 + 2 × 2.5 = 25.0.
        held.getLines().remove(1);
        held.addLine(productLine(soda, 2, 2.5, new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        splitTax(held);
        sales.updateTicket(held, "0");

        List<TicketLineInfo> after = sales.loadLines(held.getId());
        assertEquals(List.of(burger.getID(), soda.getID()), List.of(after.get(0).getProductID(), after.get(1).getProductID()));
        // The burger keeps its row id, so updateTicket changes existing lines in place rather than
        // inserting them again.
        assertEquals(burgerId, after.get(0).getID());
        assertEquals(3.0, after.get(0).getMultiply());
        assertSameLine(held.getLine(2), after.get(1));
        // The removed salad's row is deleted, not merely left off the ticket.
        assertNull(sales.getTicketLineById(saladId));
        // The service line is still a single row after the update, not doubled.
        assertEquals(1, sales.getTicketLineExterne(held.getId()).size());
        assertEquals(25.0, held.getTotal(), 0.001);
        assertEquals(held.getTotal(), loadTicket(held.getId()).getTotalOrder(), 0.001);
        // Editing keeps the table taken; only cancelOrder frees it below.
        assertEquals("0", tableAvailable());

        // Cancelling stores the status cancel with its reason and sets the table back to AVAILABLE
        // 1.
        sales.cancelOrder(held, "client parti");
        assertEquals(List.of("cancel", "client parti"), List.of(loadTicket(held.getId()).getStatus(),
                loadTicket(held.getId()).getReason_cancel()));
        assertEquals("1", tableAvailable());
    }

    @Test
    void theOrderNumberIsThisTillsCounter() throws Exception {
        // Two new tills whose counters are expected to start at 1.
        exec("INSERT INTO caisse (TOKEN) VALUES ('numbers-" + run + "'), ('other-" + run + "')");
        AppLocal.token = "numbers-" + run;
        assertEquals(1, sales.getNumberOrder());
        // The argument is the value the counter takes: from 1 it goes to 2, not 3.
        sales.incrementNumber(2);
        assertEquals(2, sales.getNumberOrder());
        AppLocal.token = "other-" + run;
        // The other till still reads 1, so the counter belongs to the till of the current token.
        assertEquals(1, sales.getNumberOrder());
    }

    /**
     * Takes the till's current order number for the ticket and moves the counter one past it, so
     * each ticket of a run gets its own number.
     */
    static TicketInfo newTicket() throws Exception {
        TicketInfo t = new TicketInfo();
        t.setUser(user);
        t.setType("Sur Place");
        t.setDate(Timestamp.valueOf("2026-04-01 12:30:00"));
        t.setNumero_order(sales.getNumberOrder());
        sales.incrementNumber(t.getNumero_order() + 1);
        return t;
    }

    static TicketLineInfo productLine(ProductInfoExt product, double units, double price, List<ItemOrderInfo> ingredients,
            List<OptionItemOrder> options, List<ProductInfoExt> products) {
        // The menu flag is copied from the product and the rate from the shared 10 percent tax;
        // the remaining arguments are left null, 0 or false.
        return new TicketLineInfo(product, units, price, tax, ingredients, options, product.isMenu(), tax.getRate(), products, null, 0,
                null, false);
    }

    /** As the till does before saving. */
    static void splitTax(TicketInfo t) {
        // Prices are taken as tax-inclusive: 11.5 at rate 0.1 gives 10.4545 before tax and 1.0455
        // tax per unit, each multiplied by the units; lines with the next flag are left as they
        // are.
        for (TicketLineInfo line : t.getLines()) {
            if (!line.isNext()) {
                double ht = line.getPrice() / (1 + line.getTaxRate());
                line.setHtAmount(ht * line.getMultiply());
                line.setTaxAmount((line.getPrice() - ht) * line.getMultiply());
            }
        }
    }

    static void assertSameLine(TicketLineInfo expected, TicketLineInfo actual) {
        // Every line read back must have a positive row id, but the ids are compared only when the
        // expected line already has one, that is not -1.
        assertTrue(actual.getID() > 0);
        if (expected.getID() != -1) {
            assertEquals(expected.getID(), actual.getID());
        }
        // String.valueOf turns nullable fields into text because List.of rejects null elements; a
        // null note on both sides then compares as equal.
        assertEquals(List.of(expected.getProductID(), expected.getMultiply(), expected.getPrice(), expected.isMenu(),
                expected.isNext(), expected.isDiver(), String.valueOf(expected.getNote()), expected.getValueDiscount(),
                String.valueOf(expected.getSizeProduct()), String.valueOf(expected.getProductName()), expected.getTaxRate(),
                expected.getHtAmount(), expected.getTaxAmount()),
                List.of(actual.getProductID(), actual.getMultiply(), actual.getPrice(), actual.isMenu(), actual.isNext(),
                        actual.isDiver(), String.valueOf(actual.getNote()), actual.getValueDiscount(),
                        String.valueOf(actual.getSizeProduct()), String.valueOf(actual.getProductName()), actual.getTaxRate(),
                        actual.getHtAmount(), actual.getTaxAmount()));
        // Only the tax id is compared, and a missing tax on either side is kept as null.
        assertEquals(expected.getTaxInfo() == null ? null : expected.getTaxInfo().getId(),
                actual.getTaxInfo() == null ? null : actual.getTaxInfo().getId());
        // A null list on the expected side counts as empty, while the line read back must hold a
        // list.
        assertEquals(expected.getListIngredients() == null ? 0 : expected.getListIngredients().size(), actual.getListIngredients().size());
        assertEquals(expected.getListSupplements() == null ? 0 : expected.getListSupplements().size(), actual.getListSupplements().size());
        assertEquals(expected.getListProducts() == null ? List.of() : ids(expected.getListProducts()), ids(actual.getListProducts()));
    }

    static void assertSameTicket(TicketInfo expected, String status, TicketInfo actual) {
        // The date is compared as milliseconds, and String.valueOf again keeps a null discount
        // type out of List.of.
        assertEquals(List.of(expected.getId(), expected.getNumero_order(), expected.getType(), status, expected.getDate().getTime(),
                expected.getUser().getId(), expected.getUser().getName(), expected.getBipper(), expected.getDiscount(),
                String.valueOf(expected.getTypeDiscount())),
                List.of(actual.getId(), actual.getNumero_order(), actual.getType(), actual.getStatus(), actual.getDate().getTime(),
                        actual.getUser().getId(), actual.getUser().getName(), actual.getBipper(), actual.getDiscount(),
                        String.valueOf(actual.getTypeDiscount())));
        // The total stored with the ticket must equal the total the ticket computes, within 0.001.
        assertEquals(expected.getTotal(), actual.getTotalOrder(), 0.001);
        assertNull(actual.getReason_cancel());
        assertNull(actual.getInvoice());
        assertNull(actual.getCustomer());
    }

    static TicketInfo loadTicket(String id) throws Exception {
        // Scans every ticket of the test day and fails with an AssertionError when the id is not
        // among them.
        for (TicketInfo t : sales.loadAllTicket(DAY_START, DAY_END)) {
            if (t.getId().equals(id)) {
                return t;
            }
        }
        throw new AssertionError("ticket " + id + " not read back");
    }

    static List<Integer> ids(List<ProductInfoExt> products) {
        List<Integer> ids = new ArrayList<>();
        for (ProductInfoExt p : products) {
            ids.add(p.getID());
        }
        return ids;
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        // Copies into an ArrayList because List.of gives an unmodifiable list and the tests add to
        // and remove from these lists.
        return new ArrayList<>(List.of(items));
    }

    static ProductInfoExt product(int id) throws Exception {
        return sales.getProductInfoById(id);
    }

    static String productSql(String name, int category, int isMenu) {
        // All three tax columns name the sales10 tax inserted above; the run suffix keeps product
        // names apart between runs.
        return "INSERT INTO PRODUCTS (NAME, CATEGORY, TAXCAT, TAXEMP, TAXLV, MENU) VALUES ('" + name + " " + run + "', " + category
                + ", 'sales10', 'sales10', 'sales10', " + isMenu + ")";
    }

    static String column(String column, String ticketId) throws SQLException {
        // Joins the ticket to its till, so a column can be read from either table for one ticket.
        return query("SELECT " + column + " FROM TICKETS T JOIN caisse C ON C.ID = T.CAISSE WHERE T.ID = '" + ticketId + "'");
    }

    static String tableAvailable() throws SQLException {
        return query("SELECT AVAILABLE FROM RESTO_TABLES WHERE ID = " + table.getId());
    }

    static String query(String sql) throws SQLException {
        // Reads the first column of the first row only.
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getString(1);
        }
    }

    static void exec(String sql) throws SQLException {
        try (Statement st = con.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    static int key(String sql) throws SQLException {
        try (Statement st = con.createStatement()) {
            // Returns the key generated for the single row the statement inserts.
            st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            try (ResultSet keys = st.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        }
    }
}
