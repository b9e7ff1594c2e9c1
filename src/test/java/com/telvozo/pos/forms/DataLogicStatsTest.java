/*
 * Inserts two tills, two products and six tickets by direct SQL, then checks that DataLogicStats
 * counts only the paid tickets of the current till inside the week bounds, for turnover, payment
 * types, top sellers and sales by hour, day, month and order type. A config file holding a crypt
 * password is written under a temporary user.home before any DataLogicStats is built, and one test
 * shows that another crypt value makes the constructor throw SQLException. AppLocal.token picks
 * the till whose tickets count. The insert helpers fill RECEIPTS, TICKETS, TICKETLINES and
 * PAYMENTS in that order.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.DayDateInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.ticket.OrderStatisticInfo;
import com.telvozo.pos.util.NumericUtils;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * DataLogicStats on tickets inserted here: of the six, only the two paid tickets of this till in the week count
 * (the pending one, the one paid then cancelled, the other till's and the one of the week after do not).
 */
class DataLogicStatsTest {

    /**
     * Also read by DataLogicSalesTest and JRootAppTest to reach the same database.
     */
    static final String URL = "jdbc:mariadb://localhost:3306/procaisse_test";
    /**
     * Written as db.password in the config; DataLogicStats opens its connection from it, as the
     * crypt test shows.
     */
    static final String CRYPT_PASSWORD = "crypt:d885560efb9debadfe2d85a71237b24b"; // "procaisse"

    static DataLogicStats stats;
    static Session session;
    static int till;
    static int soda;
    static String run;
    /**
     * Inclusive week bounds: tickets a, b, c, d and f lie inside them and ticket e lies after END.
     */
    static final Date START = Timestamp.valueOf("2026-03-02 00:00:00");
    static final Date END = Timestamp.valueOf("2026-03-08 23:59:59");

    @BeforeAll
    static void insertTickets() throws Exception {
        // Must precede new DataLogicStats(), since the constructor reads the config under
        // user.home and fails when it cannot connect.
        writeConfig(CRYPT_PASSWORD);
        stats = new DataLogicStats();
        session = new Session(URL, "procaisse", "procaisse");
        stats.init(session);

        run = UUID.randomUUID().toString().substring(0, 8);
        // Statistics follow the till of this token, so the till inserted under it is the only one
        // counted.
        AppLocal.token = "stats-" + run;
        Connection con = session.getConnection();
        till = insertTill(con, AppLocal.token);
        int otherTill = insertTill(con, "other-" + run);
        exec(con, "INSERT IGNORE INTO PEOPLE (ID, NAME, ROLE) VALUES ('stats', 'Stats', '1')");
        exec(con, "INSERT IGNORE INTO TAXES (ID, NAME, RATE) VALUES ('stats10', 'TVA 10%', 0.1)");
        int category = insertKey(con, "INSERT INTO CATEGORIES (NAME) VALUES ('Pizzas " + run + "')");
        int pizza = insertProduct(con, "Pizza " + run, category);
        soda = insertProduct(con, "Soda " + run, category);

        // Expected to count: a (20 cash, 12:30) and b (10 CB, 19:10). Not counted: c pending and
        // unpaid, d of the other till, e after the week, f paid but cancelled.
        insertTicket(con, "a", till, true, "paid", "Sur Place", "2026-03-03 12:30:00", 20, pizza, 2, "cash");
        insertTicket(con, "b", till, true, "paid", "A Emporter", "2026-03-05 19:10:00", 10, soda, 1, "CB");
        insertTicket(con, "c", till, false, "pending", "Sur Place", "2026-03-04 12:00:00", 100, pizza, 10, null);
        insertTicket(con, "d", otherTill, true, "paid", "Sur Place", "2026-03-04 12:00:00", 1000, pizza, 50, "cash");
        insertTicket(con, "e", till, true, "paid", "Sur Place", "2026-03-10 12:00:00", 500, soda, 30, "cash");
        insertTicket(con, "f", till, true, "cancel", "Sur Place", "2026-03-06 21:00:00", 70, pizza, 7, "cash");
    }

    @Test
    void cryptPasswordOpensTheConnectionAndAWrongOneIsRefused() throws Exception {
        writeConfig(CRYPT_PASSWORD);
        new DataLogicStats();
        // Another crypt value in the config makes the constructor throw SQLException.
        writeConfig("crypt:00112233445566778899aabbccddeeff");
        assertThrows(SQLException.class, DataLogicStats::new);
    }

    @Test
    void turnoverCountsThePaidTicketsOfThisTillInThePeriod() throws Exception {
        // 20 from a plus 10 from b; 20 in cash, 10 by CB, and a payment type with no rows gives 0
        // rather than failing.
        assertEquals(30.0, stats.getTurnoverByDate(START, END).doubleValue(), 0.001);
        assertEquals(20.0, stats.getTurnoverByDatePaymentType(START, END, "cash").doubleValue(), 0.001);
        assertEquals(10.0, stats.getTurnoverByDatePaymentType(START, END, "CB").doubleValue(), 0.001);
        assertEquals(0.0, stats.getTurnoverByDatePaymentType(START, END, "cheque").doubleValue(), 0.001);
    }

    @Test
    void turnoverAndPaymentsAreShownToTheCent() throws Exception {
        // A ticket on a day of its own, so the turnover of that day is exactly its 2.8; the
        // formatted value uses a comma as decimal separator.
        insertTicket(session.getConnection(), "g", till, true, "paid", "Sur Place", "2026-04-07 12:00:00", 2.8, soda, 1, "CB");
        Date start = Timestamp.valueOf("2026-04-07 00:00:00");
        assertEquals("2,8", NumericUtils.formatToString(stats.getTurnoverByDate(start, Timestamp.valueOf("2026-04-07 23:59:59"))));
        assertEquals("2,8", NumericUtils.formatToString(stats.getTurnoverByDatePaymentType(start, Timestamp.valueOf("2026-04-07 23:59:59"),
                "CB")));
    }

    @Test
    void topFiveCountsTheQuantitiesSold() throws Exception {
        Map<String, Double> items = stats.getTopFiveItem(START, END);
        // Units sold: 2 pizzas from a and 1 soda from b; the units of the tickets left out are not
        // added.
        assertEquals(Map.of("Pizza " + run, 2.0, "Soda " + run, 1.0), items);
        // The category line begins with its name and its 3 units, followed by a percentage.
        assertTrue(stats.getTopFiveCategorie(START, END).toString().startsWith("[Pizzas " + run + ": 3 (27.27"));
    }

    @Test
    void salesByHourDayMonthAndOrderType() throws Exception {
        Map<Integer, Double> byHour = new TreeMap<>();
        for (HourInfo info : stats.loadStatisticByHour(START, END)) {
            byHour.put(info.getHour(), info.getTurnover());
        }
        // Hours 12 and 19 of tickets a and b carry 20 and 10; a TreeMap equals Map.of by content.
        assertEquals(Map.of(12, 20.0, 19, 10.0), byHour);

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Double> byDay = new TreeMap<>();
        for (DayDateInfo info : stats.loadStatisticByWeek(START, END)) {
            // Each row holds a date of its day, formatted here to its day so rows can be compared
            // by key.
            byDay.put(day.format(info.getHour()), info.getTurnover());
        }
        assertEquals(Map.of("2026-03-03", 20.0, "2026-03-05", 10.0), byDay);

        Map<Integer, Double> byDayOfMonth = new TreeMap<>();
        for (IntegerDateInfo info : stats.loadStatisticByMonth(START, END)) {
            byDayOfMonth.put(info.getValue(), info.getTurnover());
        }
        // The same two sums keyed by day of the month.
        assertEquals(Map.of(3, 20.0, 5, 10.0), byDayOfMonth);

        List<IntegerDateInfo> byMonth = stats.loadStatisticByYear(START, END);
        assertEquals(1, byMonth.size());
        // A single row for the month, with 30.0 from two orders.
        assertEquals(3, byMonth.get(0).getValue());
        assertEquals(30.0, byMonth.get(0).getTurnover(), 0.001);
        assertTrue(byMonth.get(0).toString().contains("2 commandes"));

        Map<String, Integer> byType = new TreeMap<>();
        for (OrderStatisticInfo info : stats.loadStatisticOrderByType(START, END)) {
            byType.put(info.getType(), info.getQuantity());
        }
        // One order of each type: a eaten in and b taken away.
        assertEquals(Map.of("Sur Place", 1, "A Emporter", 1), byType);
    }

    static void writeConfig(String password) throws IOException {
        // Each call makes a fresh temporary directory and points the JVM-wide user.home at it, so
        // any later read of the config finds this file.
        Path home = Files.createTempDirectory("procaisse-home");
        try (Writer w = new FileWriter(home.resolve("procaisse.properties").toFile())) {
            w.write("db.URL=" + URL + "\ndb.user=procaisse\ndb.password=" + password + "\n");
        }
        System.setProperty("user.home", home.toString());
    }

    static void exec(Connection con, String sql) throws SQLException {
        try (Statement st = con.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    static int insertKey(Connection con, String sql) throws SQLException {
        try (Statement st = con.createStatement()) {
            st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            try (var keys = st.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        }
    }

    static int insertTill(Connection con, String token) throws SQLException {
        return insertKey(con, "INSERT INTO caisse (TOKEN) VALUES ('" + token + "')");
    }

    static int insertProduct(Connection con, String name, int category) throws SQLException {
        return insertKey(con, "INSERT INTO PRODUCTS (NAME, CATEGORY, TAXCAT, TAXEMP, TAXLV) VALUES ('" + name + "', "
                + category + ", 'stats10', 'stats10', 'stats10')");
    }

    static void insertTicket(Connection con, String id, int till, boolean paid, String status, String type, String date,
            double total, int product, double units, String payment) throws SQLException {
        // The id carries the run prefix, so this run's tickets are kept apart from earlier ones.
        String ticket = run + "-" + id;
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO RECEIPTS (ID, DATENEW) VALUES (?, ?)")) {
            ps.setString(1, ticket);
            ps.setTimestamp(2, Timestamp.valueOf(date));
            ps.executeUpdate();
        }
        // PAID and STATUS are set apart, so a paid ticket can still be cancelled, as f is.
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO TICKETS (ID, NUMERO_ORDER, TYPE, STATUS, PAID, TOTAL, "
                + "PERSON, CAISSE) VALUES (?, 1, ?, ?, ?, ?, 'stats', ?)")) {
            ps.setString(1, ticket);
            ps.setString(2, type);
            ps.setString(3, status);
            ps.setBoolean(4, paid);
            ps.setDouble(5, total);
            ps.setInt(6, till);
            ps.executeUpdate();
        }
        // One line per ticket holding the whole total: ticket a gives price 20 / 2 = 10 per unit
        // and 20 / 1.1 = 18.1818 before tax.
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO TICKETLINES (TICKET, PRODUCT, UNITS, PRICE, HTAMOUNT) "
                + "VALUES (?, ?, ?, ?, ?)")) {
            ps.setString(1, ticket);
            ps.setInt(2, product);
            ps.setDouble(3, units);
            ps.setDouble(4, total / units);
            ps.setDouble(5, total / 1.1);
            ps.executeUpdate();
        }
        // A null payment leaves the ticket without a PAYMENTS row, as for the pending ticket c.
        if (payment != null) {
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO PAYMENTS (RECEIPT, PAYMENT, TOTAL) VALUES (?, ?, ?)")) {
                ps.setString(1, ticket);
                ps.setString(2, payment);
                ps.setDouble(3, total);
                ps.executeUpdate();
            }
        }
    }
}
