package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoCash_original;
import com.telvozo.pos.payment.PaymentInfoFree;
import com.telvozo.pos.payment.PaymentInfoTicket;
import com.telvozo.pos.payment.PaymentInfoTicket_1;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.Facture;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes of the till. Statements about "this till" find its caisse row through
 * AppLocal.token, the TOKEN column.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    /** The tickets of this till's cash session: since the till was opened. */
    private static final String SESSION_TICKETS = " FROM TICKETS T JOIN RECEIPTS R ON R.ID = T.ID JOIN caisse C ON T.CAISSE = C.ID"
            + " WHERE C.TOKEN = ? AND R.DATENEW >= C.DATE_OPEN";
    /**
     * A paid ticket has both PAID = 1 and STATUS 'paid'. A cancelled ticket keeps PAID as it was,
     * so the status must be tested too.
     */
    private static final String PAID = " AND T.PAID = 1 AND T.STATUS = 'paid'";

    /**
     * Set by init. Every statement of this class runs on this session.
     */
    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    public CaisseInfo getCaisse(String token) throws BasicException {
        // The PEOPLE joins are LEFT JOINs, so a till never opened or never closed still reads,
        // with null names.
        return (CaisseInfo) new PreparedSentence(s, "SELECT C.ID, C.TOKEN, C.OUVERTE, C.FOND_CAISSE, C.FOND_CLOSE, C.DATE_OPEN, "
                + "C.DATE_CLOSE, C.USER_OPEN, C.USER_CLOSE, C.NUMERO_ORDER, C.CUMUL, PO.NAME, PC.NAME FROM caisse C "
                + "LEFT JOIN PEOPLE PO ON C.USER_OPEN = PO.ID LEFT JOIN PEOPLE PC ON C.USER_CLOSE = PC.ID WHERE C.TOKEN = ?",
                SerializerWriteParams.INSTANCE, CaisseInfo.getSerializerRead()).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, token);
                    }
                });
    }

    public void openCaisse(CaisseInfo caisse) throws BasicException {
        // The till is matched by its ID, not by its token. Every field written comes from the
        // object passed.
        new PreparedSentence(s, "UPDATE caisse SET OUVERTE = ?, FOND_CAISSE = ?, DATE_OPEN = ?, USER_OPEN = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, caisse.isOuverte() ? 1 : 0);
                        setDouble(2, caisse.getFond_caisse());
                        setTimestamp(3, caisse.getDateOpen());
                        setString(4, caisse.getUser_open_id());
                        setInt(5, caisse.getId());
                    }
                });
    }

    /** The printer of this role (caisse, suivi...). */
    public PrinterInfo getPrinterByType(String typePrinter) throws BasicException {
        // When several printers share the role, rows come lowest ID first.
        return (PrinterInfo) new PreparedSentence(s, "SELECT ID, NAME, NAMEPRINTER, IP, TYPE, TYPEPRINTER, WIDTH, NUMBER FROM PRINTERS "
                + "WHERE TYPEPRINTER = ? ORDER BY ID", SerializerWriteParams.INSTANCE, PrinterInfo.getSerializerRead())
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, typePrinter);
                    }
                });
    }

    private <T> List<T> listSession(String sql, SerializerRead reader) throws BasicException {
        // The till's token is the only parameter, at index 1, so sql must hold exactly one '?'.
        return new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE, reader).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
            }
        });
    }

    private double sumSession(String sql) throws BasicException {
        List<Double> sums = listSession(sql, dr -> dr.getDouble(1));
        // SUM over no rows gives one NULL row, and both that and an empty list read 0.0. COUNT(*)
        // comes through here as a double too.
        return sums.isEmpty() || sums.get(0) == null ? 0.0 : sums.get(0);
    }

    /** Turnover of the paid tickets of the cash session. */
    public double getCA() throws BasicException {
        return sumSession("SELECT SUM(T.TOTAL)" + SESSION_TICKETS + PAID);
    }

    public double getCACanceled() throws BasicException {
        // A cancelled ticket counts whatever its PAID flag is.
        return sumSession("SELECT SUM(T.TOTAL)" + SESSION_TICKETS + " AND T.STATUS = 'cancel'");
    }

    public Integer getNbOrder() throws BasicException {
        return (int) sumSession("SELECT COUNT(*)" + SESSION_TICKETS + PAID);
    }

    public List<UserCaisseInfo> getCAbyUser() throws BasicException {
        // The join goes in before WHERE. String.replace changes every " WHERE", and
        // SESSION_TICKETS holds only one. Grouping by P.ID keeps two users with the same name
        // apart. Tickets without a PEOPLE row drop out of this join.
        return listSession("SELECT P.NAME, SUM(T.TOTAL)" + SESSION_TICKETS.replace(" WHERE", " JOIN PEOPLE P ON T.PERSON = P.ID WHERE")
                + PAID + " GROUP BY P.ID, P.NAME ORDER BY P.NAME", dr -> new UserCaisseInfo(dr.getString(1), dr.getDouble(2)));
    }

    public List<PaymentLine> loadPayment() throws BasicException {
        // Sums PAYMENTS.TOTAL by payment name. A ticket paid two ways adds to two lines.
        return listSession("SELECT PM.PAYMENT, SUM(PM.TOTAL)" + SESSION_TICKETS.replace(" WHERE", " JOIN PAYMENTS PM ON PM.RECEIPT = R.ID WHERE")
                + PAID + " GROUP BY PM.PAYMENT ORDER BY PM.PAYMENT", dr -> new PaymentLine(dr.getString(1), dr.getDouble(2)));
    }

    /**
     * Example: a ticket whose TOTAL is 18 after a global discount, with two lines worth 10 each
     * after their own discount, one at rate 0.2 and one at 0.1. Each line counts 10 * 18 / 20 = 9.
     * The 0.2 rate then gives HT 9 / 1.2 = 7.5 and tax 1.5. RATE is a fraction, and HT and tax
     * come from the summed TTC of each rate.
     */
    private List<TaxeLine> getTaxes(boolean diver) throws BasicException {
        // as TicketInfo.getTaxes: each line after its discount, its share of the ticket's total (global discount) made
        return listSession("SELECT ID, NAME, SUM(TTC) / (1 + RATE), SUM(TTC) * RATE / (1 + RATE), SUM(TTC) FROM ("
                + "SELECT TX.ID, TX.NAME, TX.RATE, (TL.HTAMOUNT + TL.TAXAMOUNT) * (1 - TL.DISCOUNT / 100) * T.TOTAL / (SELECT "
                + "SUM((L.HTAMOUNT + L.TAXAMOUNT) * (1 - L.DISCOUNT / 100)) FROM TICKETLINES L WHERE L.TICKET = T.ID) AS TTC"
                + SESSION_TICKETS.replace(" WHERE", " JOIN TICKETLINES TL ON TL.TICKET = T.ID JOIN TAXES TX ON TL.TAXID = TX.ID WHERE")
                + PAID + " AND TL.DIVER = " + (diver ? 1 : 0) + ") V GROUP BY ID, NAME, RATE ORDER BY ID", TaxeLine.getSerializerRead());
    }

    /** Amounts by VAT rate of the product lines of the cash session's paid tickets. */
    public List<TaxeLine> getTaxeByDate() throws BasicException {
        return getTaxes(false);
    }

    /** The same for the miscellaneous (divers) lines. */
    public List<TaxeLine> getTaxeDiversByDate() throws BasicException {
        return getTaxes(true);
    }

    /**
     * Closes the till and records its Z with the taxes; the Z's cumul is the till's running total, which a yearly
     * closing (yearly = true) starts again.
     */
    public void closeCaisse(CaisseInfo caisse, CaisseZ z, boolean yearly, List<TaxeLine> taxes) throws BasicException {
        // The Z, its taxes and the till's closing are committed together or not at all.
        basicTransaction(con -> {
            // The Z's CUMUL is read from the caisse row before the UPDATE below changes it. It is
            // the running total including this Z: for example CUMUL 1000 and a Z of 250 stores
            // 1250, even for a yearly closing.
            new PreparedSentence(s, "INSERT INTO CAISSEZ (CAISSE, DATE_OPEN, DATE_CLOSE, USER_OPEN, USER_CLOSE, HT_AMOUNT, TAX_AMOUNT, "
                    + "TTC_AMOUNT, CUMUL) SELECT ID, ?, ?, ?, ?, ?, ?, ?, CUMUL + ? FROM caisse WHERE ID = ?",
                    SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setTimestamp(1, z.getDateOpen());
                            setTimestamp(2, z.getDateClose());
                            setString(3, z.getUser_open().getId());
                            setString(4, z.getUser_close().getId());
                            setDouble(5, z.getHtAmount());
                            setDouble(6, z.getTaxAmount());
                            setDouble(7, z.getTtcAmount());
                            // The TTC amount goes in twice: as the Z's amount and as the sum added
                            // to the running total.
                            setDouble(8, z.getTtcAmount());
                            setInt(9, caisse.getId());
                        }
                    });
            for (TaxeLine taxe : taxes) {
                // Tax lines are stored as given and are not recomputed here.
                new PreparedSentence(s, "INSERT INTO CAISSEZ_TAXES (CAISSEZ, TAXID, NAME, HT, TAX, TOTAL) "
                        + "VALUES (LAST_INSERT_ID(), ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setString(1, taxe.getId());
                                setString(2, taxe.getName());
                                setDouble(3, taxe.getHt());
                                setDouble(4, taxe.getTax());
                                setDouble(5, taxe.getTotal());
                            }
                        });
            }
            // In a yearly closing CUMUL is set to 0 and the statement has one '?' fewer. The
            // till's ID then moves from index 5 to index 4 below.
            new PreparedSentence(s, "UPDATE caisse SET OUVERTE = 0, DATE_CLOSE = ?, USER_CLOSE = ?, FOND_CLOSE = ?, "
                    + "CUMUL = " + (yearly ? "0" : "CUMUL + ?") + " WHERE ID = ?", SerializerWriteParams.INSTANCE, null)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setTimestamp(1, caisse.getDateClose());
                            setString(2, caisse.getUser_close().getId());
                            setDouble(3, caisse.getFond_close());
                            if (yearly) {
                                setInt(4, caisse.getId());
                            } else {
                                setDouble(4, z.getTtcAmount());
                                setInt(5, caisse.getId());
                            }
                        }
                    });
        });
    }

    /** The next order number of this till starts again at 1. */
    public void resetNumber() throws BasicException {
        // The till is matched by token here, while openCaisse and closeCaisse match by ID.
        new PreparedSentence(s, "UPDATE caisse SET NUMERO_ORDER = 1 WHERE TOKEN = ?", SerializerWriteParams.INSTANCE, null)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                    }
                });
    }

    // ---------------------------------------------------------------- the till: catalogue

    /** PRODUCTS columns in the order of ProductInfoExt.getSerializerRead(). */
    private static final String PRODUCT_COLUMNS = productColumns("P.PRICESELL", "P.TAXCAT", "P.PRICE_JUNIOR", "P.PRICE_SENIOR",
            "P.PRICE_MEGA");

    /**
     * The same columns with the price, the tax and the size prices of an order type in the places the till reads
     * (getM_dPriceSell/getPriceSell, getTaxCategoryID, getPrice_junior/senior/mega): the type's own prices when the
     * product has different prices per type, else the common ones.
     */
    private static String productColumns(String mode, String tax) {
        // Example: mode "SP" puts the SP prices at places 5 and 25-27 when DIFFERENT_PRICE is 1,
        // otherwise PRICESELL and PRICE_JUNIOR/SENIOR/MEGA.
        return productColumns(modePrice("", mode), tax, modePrice("_JUNIOR", mode), modePrice("_SENIOR", mode),
                modePrice("_MEGA", mode));
    }

    private static String modePrice(String size, String mode) {
        // Example: size "" and mode "EMP" give CASE WHEN P.DIFFERENT_PRICE = 1 THEN P.PRICE_EMP
        // ELSE P.PRICESELL END, and size "_MEGA" gives P.PRICE_EMP_MEGA or P.PRICE_MEGA. Mode and
        // size go into the SQL text as parts of column names.
        return "CASE WHEN P.DIFFERENT_PRICE = 1 THEN P.PRICE_" + mode + size + " ELSE P."
                + (size.isEmpty() ? "PRICESELL" : "PRICE" + size) + " END";
    }

    private static String productColumns(String price, String tax, String junior, String senior, String mega) {
        // 37 columns, read by ProductInfoExt.getSerializerRead() in this order. Only places 5
        // (price), 7 (tax) and 25-27 (size prices) vary between callers.
        return "P.ID, P.CODE, P.NAME, P.PRICEBUY, " + price + ", P.CATEGORY, " + tax + ", P.TAXEMP, P.TAXLV, P.COLOR, P.PATH, "
                + "P.MENU, P.PREPARED, P.PRINTER, P.PRINTERLABEL, P.HASLABEL, P.SP, P.EMP, P.LV, P.MANY_SIZE, P.DIFFERENT_PRICE, "
                + "P.PRICE_SP, P.PRICE_EMP, P.PRICE_LV, " + junior + ", " + senior + ", " + mega + ", "
                + "P.PRICE_SP_JUNIOR, P.PRICE_SP_SENIOR, P.PRICE_SP_MEGA, P.PRICE_EMP_JUNIOR, P.PRICE_EMP_SENIOR, "
                + "P.PRICE_EMP_MEGA, P.PRICE_LV_JUNIOR, P.PRICE_LV_SENIOR, P.PRICE_LV_MEGA, P.ORDER_ITEM";
    }

    /**
     * Always read with SupplementItemInfo.getSerializerRead(), so the order must stay as that
     * reader expects it.
     */
    private static final String SUPPLEMENT_ITEM_COLUMNS = "SI.ID, SI.NAME, SI.PRICE, SI.PRICE2, SI.PRICE3, SI.ID_SUPPLEMENT, SI.ORDERITEM";

    private <T> List<T> listBy(String sql, SerializerRead reader, int id) throws BasicException {
        // One Integer parameter at index 1. The overload below takes a String.
        return new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE, reader).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
    }

    private <T> List<T> listBy(String sql, SerializerRead reader, String id) throws BasicException {
        return new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE, reader).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, id);
            }
        });
    }

    private static <T> T first(List<T> rows) {
        // null for no rows. Rows after the first are ignored.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<CategoryInfo> getRootCategories(String mode) throws BasicException {
        // Keeps only categories with at least one product of the mode. The mode is a column name
        // put into the SQL (SP or EMP). The statement has no parameter, hence list(null).
        return new PreparedSentence(s, "SELECT C.ID, C.NAME, C.PATH, C.COLOR, C.ORDERCATEGORY FROM CATEGORIES C WHERE EXISTS "
                + "(SELECT 1 FROM PRODUCTS P WHERE P.CATEGORY = C.ID AND P." + mode + " = 1) ORDER BY C.ORDERCATEGORY, C.ID",
                null, CategoryInfo.getSerializerRead()).list(null);
    }

    /** The categories that have products sold "Sur Place". */
    public List<CategoryInfo> getRootCategoriesSP() throws BasicException {
        return getRootCategories("SP");
    }

    /** The categories that have products sold "A Emporter". */
    public List<CategoryInfo> getRootCategoriesEmp() throws BasicException {
        return getRootCategories("EMP");
    }

    private List<ProductInfoExt> getProductCatalog(int categoryId, String mode, String tax) throws BasicException {
        // A product is listed only when its flag for the mode is 1. Mode and tax are SQL text as
        // well.
        return listBy("SELECT " + productColumns(mode, tax) + " FROM PRODUCTS P WHERE P.CATEGORY = ? AND P." + mode + " = 1 "
                + "ORDER BY P.ORDER_ITEM, P.ID", ProductInfoExt.getSerializerRead(), categoryId);
    }

    /** The category's products sold "Sur Place", with their "Sur Place" prices and tax. */
    public List<ProductInfoExt> getProductCatalogSp(int categoryId) throws BasicException {
        return getProductCatalog(categoryId, "SP", "P.TAXCAT");
    }

    /** The category's products sold "A Emporter", with their "A Emporter" prices and tax (TAXEMP). */
    public List<ProductInfoExt> getProductCatalogEmp(int categoryId) throws BasicException {
        return getProductCatalog(categoryId, "EMP", "P.TAXEMP");
    }

    public List<TaxInfo> getTax() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME, RATE FROM TAXES ORDER BY ID", null, TaxInfo.getSerializerRead()).list(null);
    }

    public TaxInfo getTaxById(String taxId) throws BasicException {
        // null when no tax has this ID.
        return first(listBy("SELECT ID, NAME, RATE FROM TAXES WHERE ID = ?", TaxInfo.getSerializerRead(), taxId));
    }

    /** The option groups of the product. */
    public List<SupplementInfo> getSupplementsByProduct(int productId) throws BasicException {
        // Only groups of TYPE 'option' are returned, so ingredient groups linked to the product
        // are left out.
        return listBy("SELECT S.ID, S.NAME, S.TYPE, S.HAS_OPTIONS, S.MIN_OPTIONS, S.MAX_OPTIONS, S.ISBOLD, S.ORDERSUPPLEMENT "
                + "FROM PRODUCTS_SUPPLEMENTS PS JOIN SUPPLEMENTS S ON S.ID = PS.SUPPLEMENT WHERE PS.PRODUCT = ? AND S.TYPE = 'option' "
                + "ORDER BY S.ORDERSUPPLEMENT, S.ID", SupplementInfo.getSerializerRead(), productId);
    }

    /** The ingredients of the product (those a customer may have taken out). */
    public List<SupplementItemInfo> getIngredientsByProducts(int productId) throws BasicException {
        // Ordered by the group's place first, then the item's place within it.
        return listBy("SELECT " + SUPPLEMENT_ITEM_COLUMNS + " FROM PRODUCTS_INGREDIENTS PI JOIN SUPPLEMENT_ITEMS SI ON SI.ID = PI.INGREDIENT "
                + "JOIN SUPPLEMENTS S ON S.ID = SI.ID_SUPPLEMENT WHERE PI.PRODUCT = ? ORDER BY S.ORDERSUPPLEMENT, SI.ORDERITEM, SI.ID",
                SupplementItemInfo.getSerializerRead(), productId);
    }

    /** The cartes (courses) of a menu product, in their menu order. */
    public List<CarteOrderInfo> getCartesByItem(int productId) throws BasicException {
        // ORDERCARTE is the carte's place within this menu, and is kept in the CarteOrderInfo.
        return listBy("SELECT C.ID, C.NAME, CM.ORDERCARTE FROM CARTE_MENUS CM JOIN CARTES C ON C.ID = CM.CARTE WHERE CM.PRODUCT = ? "
                + "ORDER BY CM.ORDERCARTE, C.ID", dr -> new CarteOrderInfo(dr.getInt(1), dr.getString(2), dr.getInt(3)), productId);
    }

    /** The products of a carte. */
    public List<ProductInfoExt> getProductsByPlat(int carteId) throws BasicException {
        return listBy("SELECT " + PRODUCT_COLUMNS + " FROM CARTE_ITEMS CI JOIN PRODUCTS P ON P.ID = CI.PRODUCT WHERE CI.CARTE = ? "
                + "ORDER BY P.ORDER_ITEM, P.ID", ProductInfoExt.getSerializerRead(), carteId);
    }

    /** The items of an option group. */
    public List<SupplementItemInfo> getSupplementsItem(int groupId) throws BasicException {
        return listBy("SELECT " + SUPPLEMENT_ITEM_COLUMNS + " FROM SUPPLEMENT_ITEMS SI WHERE SI.ID_SUPPLEMENT = ? ORDER BY SI.ORDERITEM, SI.ID",
                SupplementItemInfo.getSerializerRead(), groupId);
    }

    /** One option or ingredient item; an item no longer in the catalogue reads as one of no group (-1), never null. */
    public SupplementItemInfo getSupplementById(int itemId) throws BasicException {
        SupplementItemInfo item = first(listBy("SELECT " + SUPPLEMENT_ITEM_COLUMNS + " FROM SUPPLEMENT_ITEMS SI WHERE SI.ID = ?",
                SupplementItemInfo.getSerializerRead(), itemId));
        if (item == null) {
            item = new SupplementItemInfo();
            // The placeholder has only its group set. Its other fields are those of a new
            // SupplementItemInfo.
            item.setId_supplement(-1);
        }
        return item;
    }

    /** The product as stored (common prices), or null. */
    public ProductInfoExt getProductInfoById(int productId) throws BasicException {
        // PRODUCT_COLUMNS: PRICESELL and TAXCAT in the price and tax places, whatever the order
        // type.
        return first(listBy("SELECT " + PRODUCT_COLUMNS + " FROM PRODUCTS P WHERE P.ID = ?", ProductInfoExt.getSerializerRead(), productId));
    }

    /** The printer, or null when there is none of this id (-1: the product is printed nowhere). */
    public PrinterInfo getPrinterByID(int printerId) throws BasicException {
        return first(listBy("SELECT ID, NAME, NAMEPRINTER, IP, TYPE, TYPEPRINTER, WIDTH, NUMBER FROM PRINTERS WHERE ID = ?",
                PrinterInfo.getSerializerRead(), printerId));
    }

    // ---------------------------------------------------------------- order numbers

    /** The next order number of this till. */
    public int getNumberOrder() throws BasicException {
        Integer number = first(listBy("SELECT NUMERO_ORDER FROM caisse WHERE TOKEN = ?", dr -> dr.getInt(1), AppLocal.token));
        // An unknown token is an error, not a default number.
        if (number == null) {
            throw new BasicException("Caisse inconnue : " + AppLocal.token);
        }
        return number;
    }

    /** Sets the next order number of this till. */
    public void incrementNumber(int next) throws BasicException {
        // Stores the value passed, it does not add one. The caller computes the next number from
        // getNumberOrder.
        new PreparedSentence(s, "UPDATE caisse SET NUMERO_ORDER = ? WHERE TOKEN = ?", SerializerWriteParams.INSTANCE, null)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, next);
                        setString(2, AppLocal.token);
                    }
                });
    }

    // ---------------------------------------------------------------- saving tickets

    private interface Work {
        /**
         * The work receives the transaction's connection and may throw data or SQL errors, which
         * roll it back.
         */
        void run(Connection con) throws SQLException, BasicException;
    }

    /** Runs the work in one transaction on the session's connection. */
    private void transaction(Work work) throws BasicException, SQLException {
        // A SQLException, a BasicException or an unchecked exception rolls back and is rethrown
        // unchanged. Auto-commit is switched back on in every case, because the connection is
        // shared by later statements.
        Connection con = s.getConnection();
        con.setAutoCommit(false);
        try {
            work.run(con);
            con.commit();
        } catch (SQLException | BasicException | RuntimeException e) {
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(true);
        }
    }

    /** Runs the work in one transaction, an SQL error read as a BasicException. */
    private void basicTransaction(Work work) throws BasicException {
        try {
            // An SQL error becomes a BasicException. Rollback has already run inside transaction.
            transaction(work);
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    private static int idOrNone(int id) {
        // A zero or negative id becomes -1, which NULLIF(?, -1) stores as NULL. For example,
        // customer id 0 stores no customer.
        return id > 0 ? id : -1;
    }

    /** RECEIPTS and TICKETS rows of a new ticket of this till. */
    private void insertTicket(TicketInfo t, String type, String status, boolean paid) throws BasicException {
        // A ticket without a date is dated now. The same date goes to RECEIPTS and back onto the
        // ticket.
        Date date = t.getDate() == null ? new Date() : t.getDate();
        // The RECEIPTS row has the same ID as the TICKETS row. Reports join the two on it and take
        // the date from RECEIPTS.
        new PreparedSentence(s, "INSERT INTO RECEIPTS (ID, DATENEW) VALUES (?, ?)", SerializerWriteParams.INSTANCE, null)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, t.getId());
                        setTimestamp(2, date);
                    }
                });
        // INSERT ... SELECT from caisse takes the till's ID from its token. An unknown token
        // inserts no row, and the count below turns that into an error. -1 for table, customer or
        // address stores NULL.
        int rows = new PreparedSentence(s, "INSERT INTO TICKETS (ID, NUMERO_ORDER, TYPE, STATUS, PAID, TOTAL, DISCOUNT, TYPEDISCOUNT, "
                + "PERSON, CAISSE, TABLE_ID, BIPPER, CUSTOMER, ADDRESS) SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, C.ID, NULLIF(?, -1), ?, "
                + "NULLIF(?, -1), NULLIF(?, -1) FROM caisse C WHERE C.TOKEN = ?", SerializerWriteParams.INSTANCE, null)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, t.getId());
                        setInt(2, t.getNumero_order());
                        setString(3, type);
                        setString(4, status);
                        setInt(5, paid ? 1 : 0);
                        setDouble(6, t.getTotal());
                        setDouble(7, t.getDiscount());
                        setString(8, t.getTypeDiscount());
                        setString(9, t.getUser().getId());
                        setInt(10, t.getTable() == null ? -1 : t.getTable().getId());
                        setInt(11, t.getBipper());
                        setInt(12, t.getCustomer() == null ? -1 : idOrNone(t.getCustomer().getId()));
                        setInt(13, idOrNone(t.getAddress()));
                        setString(14, AppLocal.token);
                    }
                });
        if (rows != 1) {
            throw new BasicException("Caisse inconnue : " + AppLocal.token);
        }
        // The date is put on the ticket only after both inserts succeeded.
        t.setDate(date);
    }

    /** The line columns LINE ... SIZEPRODUCT: 14 parameters of the statement, the first at index first. */
    private static void setLineValues(PreparedStatement ps, int first, int index, TicketLineInfo line) throws SQLException {
        // The parameter is first = 2 for the INSERT, where TICKET is 1, and 1 for the UPDATE,
        // where ID follows at 15.
        TaxInfo tax = line.getTaxInfo();
        int i = first;
        ps.setInt(i++, index);
        // A "next" separator stores no product: -1, which becomes NULL.
        ps.setInt(i++, line.isNext() ? -1 : idOrNone(line.getProductID()));
        ps.setString(i++, line.getProductName());
        ps.setDouble(i++, line.getMultiply());
        ps.setDouble(i++, line.getPrice());
        // A line without tax info, such as a "next" separator, stores a NULL TAXID.
        ps.setString(i++, tax == null ? null : tax.getId());
        ps.setDouble(i++, line.getHtAmount());
        ps.setDouble(i++, line.getTaxAmount());
        ps.setInt(i++, line.isMenu() ? 1 : 0);
        ps.setInt(i++, line.isNext() ? 1 : 0);
        ps.setInt(i++, line.isDiver() ? 1 : 0);
        ps.setString(i++, line.getNote());
        ps.setDouble(i++, line.getValueDiscount());
        ps.setString(i, line.getSizeProduct());
    }

    /** Inserts the line at its place and its children; the line gets its new ID. */
    private void insertLine(Connection con, String ticketId, int index, TicketLineInfo line) throws SQLException, BasicException {
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO TICKETLINES (TICKET, LINE, PRODUCT, NAME, UNITS, PRICE, TAXID, "
                + "HTAMOUNT, TAXAMOUNT, MENU, NEXT, DIVER, NOTE, DISCOUNT, SIZEPRODUCT) VALUES (?, ?, NULLIF(?, -1), ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, ticketId);
            setLineValues(ps, 2, index, line);
            ps.executeUpdate();
            // The new ID is set on the line before its children are written, because they
            // reference it.
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                line.setID(keys.getInt(1));
            }
        }
        insertLineChildren(line);
    }

    /** Rewrites a stored line at its (new) place, and its children. */
    private void updateLine(Connection con, int index, TicketLineInfo line) throws SQLException, BasicException {
        try (PreparedStatement ps = con.prepareStatement("UPDATE TICKETLINES SET LINE = ?, PRODUCT = NULLIF(?, -1), "
                + "NAME = ?, UNITS = ?, PRICE = ?, TAXID = ?, HTAMOUNT = ?, TAXAMOUNT = ?, MENU = ?, NEXT = ?, DIVER = ?, NOTE = ?, "
                + "DISCOUNT = ?, SIZEPRODUCT = ? WHERE ID = ?")) {
            setLineValues(ps, 1, index, line);
            ps.setInt(15, line.getID());
            ps.executeUpdate();
        }
        // The children are deleted and rewritten from the line's lists, not compared one by one.
        for (String table : new String[] {"TICKETLINES_INGREDIENTS", "TICKETLINES_OPTIONS", "TICKETLINES_PRODUCTS"}) {
            execLine("DELETE FROM " + table + " WHERE TICKETLINE = ?", line.getID());
        }
        insertLineChildren(line);
    }

    private void execLine(String sql, int lineId) throws BasicException {
        new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, lineId);
            }
        });
    }

    /** The removed ingredients, the options and the menu's chosen products of a saved line. */
    private void insertLineChildren(TicketLineInfo line) throws BasicException {
        // A null list writes nothing. Items are inserted in list order, and the reads return them
        // by ID, so the order comes back as chosen.
        if (line.getListIngredients() != null) {
            for (ItemOrderInfo item : line.getListIngredients()) {
                new PreparedSentence(s, "INSERT INTO TICKETLINES_INGREDIENTS (TICKETLINE, IDCARTE, IDPRODUCT, SUPPLEMENT, NAMESUPPLEMENT, "
                        + "NAMEPRODUCT, NAMECARTE) VALUES (?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setItemValues(this, line.getID(), item);
                            }
                        });
            }
        }
        if (line.getListSupplements() != null) {
            for (OptionItemOrder option : line.getListSupplements()) {
                new PreparedSentence(s, "INSERT INTO TICKETLINES_OPTIONS (TICKETLINE, IDCARTE, IDPRODUCT, SUPPLEMENT, NAMESUPPLEMENT, "
                        + "NAMEPRODUCT, NAMECARTE, NUMBEROPTION, PRICE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE, null)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setItemValues(this, line.getID(), option);
                                setInt(8, option.getNumberOption());
                                setDouble(9, option.getPrice());
                            }
                        });
            }
        }
        if (line.getListProducts() != null) {
            for (ProductInfoExt product : line.getListProducts()) {
                new PreparedSentence(s, "INSERT INTO TICKETLINES_PRODUCTS (TICKETLINE, PRODUCT) VALUES (?, ?)", SerializerWriteParams.INSTANCE,
                        null).exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, line.getID());
                                setInt(2, product.getID());
                            }
                        });
            }
        }
    }

    private static void setItemValues(DataParams params, int lineId, ItemOrderInfo item) throws BasicException {
        // Parameters 1-7, shared by the ingredient and option inserts. Options pass through here
        // as ItemOrderInfo.
        params.setInt(1, lineId);
        params.setInt(2, item.getIdCarte());
        params.setInt(3, item.getIdProduct());
        params.setInt(4, item.getSupplement());
        params.setString(5, item.getNameSupplement());
        params.setString(6, item.getNameProduct());
        params.setString(7, item.getNameCarte());
    }

    private void insertPayments(TicketInfo t) throws BasicException {
        // A ticket with a null payment list stores no payment. Each payment stores its amount and
        // the amount tendered.
        if (t.getPayments() == null) {
            return;
        }
        for (PaymentInfo payment : t.getPayments()) {
            new PreparedSentence(s, "INSERT INTO PAYMENTS (RECEIPT, PAYMENT, TOTAL, TENDERED) VALUES (?, ?, ?, ?)",
                    SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, t.getId());
                            setString(2, payment.getName());
                            setDouble(3, payment.getTotal());
                            setDouble(4, payment.getPaid());
                        }
                    });
        }
    }

    private void setTableAvailable(int tableId, boolean available) throws BasicException {
        new PreparedSentence(s, "UPDATE RESTO_TABLES SET AVAILABLE = ? WHERE ID = ?", SerializerWriteParams.INSTANCE, null)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, available ? 1 : 0);
                        setInt(2, tableId);
                    }
                });
    }

    /** The table becomes available unless another held order is on it. */
    private void freeTable(int tableId) throws BasicException {
        // The check is inside the same UPDATE: the table is freed only if no pending ticket of any
        // till names it. Callers change their ticket's status first so it does not count itself.
        new PreparedSentence(s, "UPDATE RESTO_TABLES SET AVAILABLE = 1 WHERE ID = ? AND NOT EXISTS "
                + "(SELECT 1 FROM TICKETS WHERE TABLE_ID = ? AND STATUS = 'pending')", SerializerWriteParams.INSTANCE, null)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, tableId);
                        setInt(2, tableId);
                    }
                });
    }

    private void saveNewTicket(TicketInfo t, String type, boolean paid) throws BasicException, SQLException {
        // Paid tickets store 'paid' and held tickets store 'pending'. The TICKETS row written next
        // holds the status as well as the PAID flag.
        String status = paid ? "paid" : "pending";
        transaction(con -> {
            insertTicket(t, type, status, paid);
            List<TicketLineInfo> lines = t.getLines();
            // A line's LINE column is its index in the list, starting at 0.
            for (int i = 0; i < lines.size(); i++) {
                insertLine(con, t.getId(), i, lines.get(i));
            }
            // A paid ticket leaves its table as it was. Only a held ticket takes its table.
            if (paid) {
                insertPayments(t);
            } else if (t.getTable() != null) {
                setTableAvailable(t.getTable().getId(), false);
            }
        });
        // The ticket object changes only after the commit. On failure it keeps its old status and
        // total.
        t.setStatus(status);
        t.setTotalOrder(t.getTotal());
    }

    /** Saves a ticket paid at once: RECEIPTS, TICKETS ('paid'), its lines with their children, PAYMENTS. */
    public void saveTicket(TicketInfo t, String inventoryLocation) throws BasicException, SQLException {
        saveNewTicket(t, t.getType(), true);
    }

    /** Saves a held ticket ('pending', unpaid, no payment); its table becomes unavailable. */
    public void saveTicketAttente(TicketInfo t, String inventoryLocation, String type) throws BasicException, SQLException {
        // A null type falls back to the ticket's own type.
        saveNewTicket(t, type == null ? t.getType() : type, false);
    }

    /**
     * Saves a delivery order: pending and unpaid like a held one, of type "En Livraison" (the type the statistics
     * count), with its driver, travel time, payment mode and address.
     */
    public void saveOrderLivraison(TicketInfo t, String inventoryLocation, int livreurId, String temps, String modePayment,
            int addressId) throws BasicException, SQLException {
        // The address must be set before saving, because insertTicket reads it from t.
        t.setAddress(addressId);
        t.setTempsLv(temps);
        t.setModePayment(modePayment);
        saveNewTicket(t, "En Livraison", false);
        // Runs after saveNewTicket has committed, as a statement of its own. The stored ticket
        // lacks driver, time and mode until it has run. A livreurId of -1 stores NULL.
        new PreparedSentence(s, "UPDATE TICKETS SET LIVREUR = NULLIF(?, -1), TEMPSLV = ?, MODEPAYMENT = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, livreurId);
                        setString(2, temps);
                        setString(3, modePayment);
                        setString(4, t.getId());
                    }
                });
    }

    /**
     * Saves the changes of a held ticket: its table, bipper, discount and total, and its lines as given (new lines
     * are inserted, kept ones rewritten at their new place, the stored lines not given are deleted). Its table
     * becomes unavailable.
     */
    public void updateTicket(TicketInfo t, String inventoryLocation) throws BasicException {
        basicTransaction(con -> {
            // TYPE = IFNULL(?, TYPE): a null type keeps the stored one. A table of -1 stores NULL.
            new PreparedSentence(s, "UPDATE TICKETS SET TYPE = IFNULL(?, TYPE), TOTAL = ?, DISCOUNT = ?, TYPEDISCOUNT = ?, "
                    + "TABLE_ID = NULLIF(?, -1), BIPPER = ? WHERE ID = ?", SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, t.getType());
                            setDouble(2, t.getTotal());
                            setDouble(3, t.getDiscount());
                            setString(4, t.getTypeDiscount());
                            setInt(5, t.getTable() == null ? -1 : t.getTable().getId());
                            setInt(6, t.getBipper());
                            setString(7, t.getId());
                        }
                    });
            // The IDs of the stored lines of this ticket. Lines still in the list are removed from
            // the set, and whatever is left is deleted below.
            Set<Integer> stored = new HashSet<>(listBy("SELECT ID FROM TICKETLINES WHERE TICKET = ?", dr -> dr.getInt(1), t.getId()));
            List<TicketLineInfo> lines = t.getLines();
            for (int i = 0; i < lines.size(); i++) {
                TicketLineInfo line = lines.get(i);
                // A line whose ID is not a stored line of this ticket is inserted and gets a new
                // ID, even if it had one before.
                if (stored.remove(line.getID())) {
                    updateLine(con, i, line);
                } else {
                    insertLine(con, t.getId(), i, line);
                }
            }
            for (int lineId : stored) {
                execLine("DELETE FROM TICKETLINES WHERE ID = ?", lineId);
            }
            // The table is taken only while the ticket is still pending. Updating a paid or
            // cancelled ticket leaves its table alone.
            if (t.getTable() != null && "pending".equals(getStatus(t.getId()))) {
                setTableAvailable(t.getTable().getId(), false);
            }
        });
        t.setTotalOrder(t.getTotal());
    }

    private String getStatus(String ticketId) throws BasicException {
        return first(listBy("SELECT STATUS FROM TICKETS WHERE ID = ?", dr -> dr.getString(1), ticketId));
    }

    /** Frees a table. */
    public void setAvailableTable(int tableId) throws BasicException {
        setTableAvailable(tableId, true);
    }

    /**
     * Cancels an order, paid or not: STATUS 'cancel' with the reason, PAID as it was. A held order frees its table,
     * unless another held order is on it.
     */
    public void cancelOrder(TicketInfo t, String reason) throws BasicException {
        basicTransaction(con -> {
            // Read before the update, because the stored status and table decide whether the table
            // is freed.
            Object[] stored = first(listBy("SELECT STATUS, TABLE_ID FROM TICKETS WHERE ID = ?",
                    dr -> new Object[] {dr.getString(1), dr.getInt(2)}, t.getId()));
            if (stored == null) {
                throw new BasicException("Commande inconnue : " + t.getId());
            }
            new PreparedSentence(s, "UPDATE TICKETS SET STATUS = 'cancel', REASON_CANCEL = ? WHERE ID = ?", SerializerWriteParams.INSTANCE,
                    null).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, reason);
                            setString(2, t.getId());
                        }
                    });
            // A NULL TABLE_ID reads as null, so no table is freed.
            Integer table = (Integer) stored[1];
            if ("pending".equals(stored[0]) && table != null) {
                freeTable(table);
            }
        });
        t.setStatus("cancel");
        t.setReason_cancel(reason);
    }

    // ---------------------------------------------------------------- reading tickets

    /** TICKETS with their date, user, invoice, table (columns 15-23) and customer (24-26). */
    private static final String TICKET_SELECT = "SELECT T.ID, T.NUMERO_ORDER, T.TYPE, T.STATUS, R.DATENEW, T.PERSON, P.NAME, T.BIPPER, "
            + "T.DISCOUNT, T.TYPEDISCOUNT, T.TOTAL, T.REASON_CANCEL, IFNULL(T.ADDRESS, 0), F.ID, "
            + "RT.ID, RT.SALLE, RT.NUMBER, RT.TYPE, RT.NUMBER_PERSON, RT.X, RT.Y, RT.AVAILABLE, RT.EXTRA, CU.ID, CU.NAME, CU.PHONE "
            + "FROM TICKETS T JOIN RECEIPTS R ON R.ID = T.ID JOIN caisse C ON C.ID = T.CAISSE LEFT JOIN PEOPLE P ON P.ID = T.PERSON "
            + "LEFT JOIN FACTURES F ON F.TICKET = T.ID LEFT JOIN RESTO_TABLES RT ON RT.ID = T.TABLE_ID "
            + "LEFT JOIN CUSTOMERS CU ON CU.ID = T.CUSTOMER ";

    /**
     * The numbers are TICKET_SELECT's columns 1-26. Queries that add columns insert them before "
     * FROM TICKETS T ", so these numbers stay valid.
     */
    private static final SerializerRead TICKET_READ = dr -> {
        TicketInfo t = new TicketInfo(dr.getString(1));
        t.setNumero_order(dr.getInt(2));
        t.setType(dr.getString(3));
        t.setStatus(dr.getString(4));
        t.setDate(dr.getTimestamp(5));
        t.setUser(new UserInfo(dr.getString(6), dr.getString(7)));
        t.setBipper(dr.getInt(8));
        t.setDiscount(dr.getDouble(9));
        t.setTypeDiscount(dr.getString(10));
        // The stored TOTAL goes into totalOrder, the same field the saves set from getTotal().
        t.setTotalOrder(dr.getDouble(11));
        t.setReason_cancel(dr.getString(12));
        // A NULL address reads 0 through IFNULL.
        t.setAddress(dr.getInt(13));
        t.setInvoice(dr.getInt(14));
        // A NULL RT.ID means the ticket has no table. Shifted by 14, the table reader sees RT.ID
        // as its column 1.
        if (dr.getInt(15) != null) {
            t.setTable((TableInfo) TableInfo.getSerializerRead().readValues(shift(dr, 14)));
        }
        if (dr.getInt(24) != null) {
            // Shifted by 23, CU.ID is column 1 for the customer reader.
            t.setCustomer((CustomerInfoExt) CustomerInfoExt.getSerializerRead().readValues(shift(dr, 23)));
        }
        return t;
    };

    /** The row seen from a column on: column i of the result is column offset + i of the row. */
    private static DataRead shift(DataRead dr, int offset) {
        // Example: with offset 14, getInt(1) reads column 15 of the row.
        return new DataRead() {
            @Override
            public Integer getInt(int columnIndex) throws BasicException {
                return dr.getInt(offset + columnIndex);
            }

            @Override
            public String getString(int columnIndex) throws BasicException {
                return dr.getString(offset + columnIndex);
            }

            @Override
            public Double getDouble(int columnIndex) throws BasicException {
                return dr.getDouble(offset + columnIndex);
            }

            @Override
            public Boolean getBoolean(int columnIndex) throws BasicException {
                return dr.getBoolean(offset + columnIndex);
            }

            @Override
            public Date getTimestamp(int columnIndex) throws BasicException {
                return dr.getTimestamp(offset + columnIndex);
            }
        };
    }

    /** The 16 columns of TicketLineInfo.readValues, then DIVER and UNITS. */
    private static final String LINE_SELECT = "SELECT TL.ID, TL.TICKET, IFNULL(TL.PRODUCT, -1), TL.UNITS, TL.PRICE, TL.MENU, TL.HTAMOUNT, "
            + "TL.TAXAMOUNT, TL.NEXT, TL.NOTE, TL.DISCOUNT, TL.SIZEPRODUCT, TL.TAXID, TX.NAME, IFNULL(TX.RATE, 0), TL.NAME, TL.DIVER "
            + "FROM TICKETLINES TL LEFT JOIN TAXES TX ON TX.ID = TL.TAXID ";

    private static final SerializerRead LINE_READ = dr -> {
        TicketLineInfo line = new TicketLineInfo();
        // readValues takes columns 1-16. DIVER, column 17, is read here.
        line.readValues(dr);
        line.setDiver(dr.getBoolean(17));
        if (dr.getString(13) == null) {
            line.setTaxInfo(null); // a "next" separator has no tax, as before it was saved
        }
        return line;
    };

    /** Fills the ingredient, option and product lists of loaded lines (empty for "next" and divers lines). */
    private List<TicketLineInfo> withChildren(List<TicketLineInfo> lines) throws BasicException {
        // Runs three queries per line that is neither "next" nor divers.
        for (TicketLineInfo line : lines) {
            if (line.isNext() || line.isDiver()) {
                line.setListIngredients(new ArrayList<>());
                line.setListSupplements(new ArrayList<>());
                line.setListProducts(new ArrayList<>());
            } else {
                line.setListIngredients(getIngredientsTicket(line.getID()));
                line.setListSupplements(getOptionTicket(line.getID()));
                line.setListProducts(getProductsTicket(line.getID()));
            }
        }
        return lines;
    }

    /** The ticket's lines but the divers ones, in their order, with their lists. */
    public List<TicketLineInfo> loadLines(String ticketId) throws BasicException {
        return withChildren(listBy(LINE_SELECT + "WHERE TL.TICKET = ? AND TL.DIVER = 0 ORDER BY TL.LINE, TL.ID", LINE_READ, ticketId));
    }

    /** The ticket's divers lines, in their order, with their id and quantity and empty lists. */
    public List<TicketLineInfo> getTicketLineExterne(String ticketId) throws BasicException {
        // Its own column order, read by TicketLineInfo.getSerializerRead(). TL.ID (10) and UNITS
        // (11) are then set by hand.
        return withChildren(listBy("SELECT IFNULL(TL.PRODUCT, -1), TL.TICKET, TL.PRICE, TL.HTAMOUNT, TL.TAXAMOUNT, TL.TAXID, TX.NAME, "
                + "IFNULL(TX.RATE, 0), TL.NAME, TL.ID, TL.UNITS FROM TICKETLINES TL LEFT JOIN TAXES TX ON TX.ID = TL.TAXID "
                + "WHERE TL.TICKET = ? AND TL.DIVER = 1 ORDER BY TL.LINE, TL.ID", dr -> {
                    TicketLineInfo line = (TicketLineInfo) TicketLineInfo.getSerializerRead().readValues(dr);
                    line.setID(dr.getInt(10));
                    line.setMultiply(dr.getDouble(11));
                    return line;
                }, ticketId));
    }

    /** All the stored lines of the ticket, divers ones included, in their order, with their lists. */
    public List<TicketLineInfo> getTicketLine(String ticketId) throws BasicException {
        return withChildren(listBy(LINE_SELECT + "WHERE TL.TICKET = ? ORDER BY TL.LINE, TL.ID", LINE_READ, ticketId));
    }

    /** One stored line with its lists, or null. */
    public TicketLineInfo getTicketLineById(int lineId) throws BasicException {
        // A line of any ticket, divers ones included.
        List<TicketLineInfo> lines = listBy(LINE_SELECT + "WHERE TL.ID = ?", LINE_READ, lineId);
        return first(withChildren(lines));
    }

    /** The products chosen in a menu line, in the order of their cartes in the menu. */
    public List<ProductInfoExt> getProductsTicket(int lineId) throws BasicException {
        // A product's place is the lowest ORDERCARTE among this menu's cartes that hold it. A
        // product in none of them sorts as NULL, which MySQL puts first in ascending order. A
        // product chosen twice gives two rows.
        return listBy("SELECT " + PRODUCT_COLUMNS + " FROM TICKETLINES_PRODUCTS TP JOIN TICKETLINES TL ON TL.ID = TP.TICKETLINE "
                + "JOIN PRODUCTS P ON P.ID = TP.PRODUCT WHERE TP.TICKETLINE = ? ORDER BY (SELECT MIN(CM.ORDERCARTE) FROM CARTE_MENUS CM "
                + "JOIN CARTE_ITEMS CI ON CI.CARTE = CM.CARTE WHERE CM.PRODUCT = TL.PRODUCT AND CI.PRODUCT = TP.PRODUCT), P.ID",
                ProductInfoExt.getSerializerRead(), lineId);
    }

    /** The ingredients taken out of a line, in the order they were chosen. */
    public List<ItemOrderInfo> getIngredientsTicket(int lineId) throws BasicException {
        return listBy("SELECT IDCARTE, IDPRODUCT, SUPPLEMENT, NAMESUPPLEMENT, NAMEPRODUCT, NAMECARTE FROM TICKETLINES_INGREDIENTS "
                + "WHERE TICKETLINE = ? ORDER BY ID", dr -> new ItemOrderInfo(dr.getInt(1), dr.getInt(2), dr.getInt(3), dr.getString(4),
                dr.getString(5), dr.getString(6)), lineId);
    }

    /** The options added to a line, in the order they were chosen; bold as their group is now. */
    public List<OptionItemOrder> getOptionTicket(int lineId) throws BasicException {
        // Bold comes from the group as it is now. An option or group deleted since reads as not
        // bold (0). Name and price are those stored with the line.
        return listBy("SELECT O.IDCARTE, O.IDPRODUCT, O.SUPPLEMENT, O.NAMESUPPLEMENT, O.NAMEPRODUCT, O.NAMECARTE, O.NUMBEROPTION, "
                + "IFNULL(S.ISBOLD, 0), O.PRICE FROM TICKETLINES_OPTIONS O LEFT JOIN SUPPLEMENT_ITEMS SI ON SI.ID = O.SUPPLEMENT "
                + "LEFT JOIN SUPPLEMENTS S ON S.ID = SI.ID_SUPPLEMENT WHERE O.TICKETLINE = ? ORDER BY O.ID",
                dr -> new OptionItemOrder(dr.getInt(1), dr.getInt(2), dr.getInt(3), dr.getString(4), dr.getString(5), dr.getString(6),
                        dr.getInt(7), dr.getBoolean(8), dr.getDouble(9)), lineId);
    }

    private List<TicketInfo> loadTickets(Date from, Date to, String userId) throws BasicException {
        // from and to are both included. The user filter adds a fourth parameter only when userId
        // is not null.
        return new PreparedSentence(s, TICKET_SELECT + "WHERE C.TOKEN = ? AND R.DATENEW >= ? AND R.DATENEW <= ?"
                + (userId == null ? "" : " AND T.PERSON = ?") + " ORDER BY R.DATENEW, T.NUMERO_ORDER", SerializerWriteParams.INSTANCE,
                TICKET_READ).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, from);
                        setTimestamp(3, to);
                        if (userId != null) {
                            setString(4, userId);
                        }
                    }
                });
    }

    /** The tickets of this till dated in [from, to], any status, without their lines. */
    public List<TicketInfo> loadAllTicket(Date from, Date to) throws BasicException {
        return loadTickets(from, to, null);
    }

    /** The same, of one user. */
    public List<TicketInfo> loadAllTicketByuser(Date from, Date to, String userId) throws BasicException {
        return loadTickets(from, to, userId);
    }

    /** The ticket's payments, as the kind of PaymentInfo that made them. */
    public List<PaymentInfo> findPaymentsByIdTicket(String ticketId) throws BasicException {
        // A NULL TENDERED reads as TOTAL. The stored name picks the class: "cash", "Ticket Resto"
        // and "Avoir" have their own, and any other name (CB, cheque...) becomes a
        // PaymentInfoTicket_1 that keeps the name.
        return listBy("SELECT PAYMENT, TOTAL, IFNULL(TENDERED, TOTAL) FROM PAYMENTS WHERE RECEIPT = ? ORDER BY ID", dr -> {
            String name = dr.getString(1);
            double total = dr.getDouble(2);
            double paid = dr.getDouble(3);
            switch (name) {
                case "cash":
                    return new PaymentInfoCash_original(total, paid);
                case "Ticket Resto":
                    return new PaymentInfoTicket(total, paid);
                case "Avoir":
                    return new PaymentInfoFree(total, paid);
                default:
                    return new PaymentInfoTicket_1(total, name, paid);
            }
        }, ticketId);
    }

    /**
     * The receipt header with the ticket's print count and operation type ("Vente", "Annulation" when cancelled);
     * never null (empty header fields when ENTETE has no row).
     */
    public EnteteInfo getEnteteByTicket(String ticketId) throws BasicException {
        // The one-row X table makes the query return exactly one row. The LEFT JOINs add the first
        // ENTETE row and the ticket when they exist, and NULLs otherwise. An unknown ticket reads
        // 0 prints and 'Vente'.
        return (EnteteInfo) first(listBy("SELECT E.ID, E.COMPANY, E.ADDRESS, E.ZIPCODE, E.CITY, E.COUNTRY, E.SIRET, E.CODENAF, E.TVAINTRA, "
                + "IFNULL(T.NBPRINT, 0), CASE WHEN T.STATUS = 'cancel' THEN 'Annulation' ELSE 'Vente' END FROM (SELECT 1 AS ONE) X "
                + "LEFT JOIN (SELECT * FROM ENTETE ORDER BY ID LIMIT 1) E ON 1 = 1 LEFT JOIN TICKETS T ON T.ID = ?",
                EnteteInfo.getSerializerRead(), ticketId));
    }

    /** One more print of the ticket (a reprint shows "DUPLICATA"). */
    public void incrementPrinter(String ticketId) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET NBPRINT = NBPRINT + 1 WHERE ID = ?", SerializerWriteParams.INSTANCE, null)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ticketId);
                    }
                });
    }

    // ---------------------------------------------------------------- invoices, vouchers, delivery reads

    public void addFacture(Facture f) throws BasicException {
        // An invoice without a date is dated now.
        new PreparedSentence(s, "INSERT INTO FACTURES (TICKET, PHYSICAL_PERSON, COMPANY, NAME_CONTACT, ADDRESS, ZIP_CODE, CITY, COUNTRY, "
                + "SIRET, CODE_NAF, NUM_TVA, DATE_FACTURE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE, null)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, f.getTicket());
                        setInt(2, f.isPhysical_person() ? 1 : 0);
                        setString(3, f.getCompany());
                        setString(4, f.getName_contact());
                        setString(5, f.getAddress());
                        setString(6, f.getZip_code());
                        setString(7, f.getCity());
                        setString(8, f.getCountry());
                        setString(9, f.getSiret());
                        setString(10, f.getCode_NAF());
                        setString(11, f.getNum_tva());
                        setTimestamp(12, f.getDateFacture() == null ? new Date() : f.getDateFacture());
                    }
                });
    }

    /** The voucher already used with this code, or null. */
    public TicketResto getTicketResto(String code) throws BasicException {
        return first(listBy("SELECT CODE, AMOUNT, VALIDITYYEAR FROM TICKETS_RESTO WHERE CODE = ?", TicketResto.getSerializerRead(), code));
    }

    /** Records a voucher as used. */
    public void addTicketResto(TicketResto tr) throws BasicException {
        new PreparedSentence(s, "INSERT INTO TICKETS_RESTO (CODE, AMOUNT, VALIDITYYEAR) VALUES (?, ?, ?)", SerializerWriteParams.INSTANCE, null)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, tr.getCode());
                        setDouble(2, tr.getAmount());
                        setInt(3, tr.getValidityYear());
                    }
                });
    }

    /** Frees a voucher recorded as used, when its payment is taken back. */
    public void deleteTicketResto(String code) throws BasicException {
        execCatalogue("DELETE FROM TICKETS_RESTO WHERE CODE = ?", code);
    }

    public List<LivreurInfo> getLivreurs() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME FROM LIVREURS ORDER BY NAME, ID", null, LivreurInfo.getSerializerRead()).list(null);
    }

    /** The customer's last ticket (any till), without its lines, or null. */
    public TicketInfo loadTicketCustomer(int customerId) throws BasicException {
        // Not filtered by till. The newest date comes first, and equal dates are ordered by the
        // higher order number.
        return first(listBy(TICKET_SELECT + "WHERE T.CUSTOMER = ? ORDER BY R.DATENEW DESC, T.NUMERO_ORDER DESC LIMIT 1", TICKET_READ,
                customerId));
    }

    /** The total of the customer's paid tickets (any till). */
    public double getCAByCustomer(int customerId) throws BasicException {
        // A customer with no paid ticket gets 0.0, not null.
        Double total = first(listBy("SELECT SUM(TOTAL) FROM TICKETS WHERE CUSTOMER = ? AND PAID = 1 AND STATUS = 'paid'",
                dr -> dr.getDouble(1), customerId));
        return total == null ? 0.0 : total;
    }

    // ---------------------------------------------------------------- catalogue admin (ProductPanel)

    private static final String CATEGORY_SELECT = "SELECT C.ID, C.NAME, C.PATH, C.COLOR, C.ORDERCATEGORY FROM CATEGORIES C ";
    private static final String SUPPLEMENT_SELECT = "SELECT S.ID, S.NAME, S.TYPE, S.HAS_OPTIONS, S.MIN_OPTIONS, S.MAX_OPTIONS, S.ISBOLD, "
            + "S.ORDERSUPPLEMENT FROM SUPPLEMENTS S ";
    private static final String PRINTER_SELECT = "SELECT ID, NAME, NAMEPRINTER, IP, TYPE, TYPEPRINTER, WIDTH, NUMBER FROM PRINTERS ";
    /** The PRODUCTS columns a product is written to, in the order of productValues. */
    private static final String PRODUCT_WRITE_COLUMNS = "CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, TAXEMP, TAXLV, COLOR, PATH, "
            + "MENU, PREPARED, PRINTER, PRINTERLABEL, HASLABEL, SP, EMP, LV, MANY_SIZE, DIFFERENT_PRICE, PRICE_SP, PRICE_EMP, PRICE_LV, "
            + "PRICE_JUNIOR, PRICE_SENIOR, PRICE_MEGA, PRICE_SP_JUNIOR, PRICE_SP_SENIOR, PRICE_SP_MEGA, PRICE_EMP_JUNIOR, PRICE_EMP_SENIOR, "
            + "PRICE_EMP_MEGA, PRICE_LV_JUNIOR, PRICE_LV_SENIOR, PRICE_LV_MEGA";

    private static Object[] productValues(ProductInfoExt p) {
        // 35 values, one per column of PRODUCT_WRITE_COLUMNS and in the same order. Callers widen
        // the array to 36 and put ORDER_ITEM or ID at index 35. Booleans become 0/1 when written.
        return new Object[] {p.getCode(), p.getName(), p.getPriceBuy(), p.getPriceSell(), p.getCategoryid(), p.getTaxcategoryid(),
            p.getTaxemp(), p.getTaxlv(), p.getColor(), p.getPath(), p.isMenu(), p.isPrepared(), p.getPrinterID(), p.getPrinterLabel(),
            p.isHasLabel(), p.getSp(), p.getEmp(), p.getLv(), p.isMany_size(), p.isDifferent_price(), p.getPrice_sp(), p.getPrice_emp(),
            p.getPrice_lv(), p.getPrice_junior(), p.getPrice_senior(), p.getPrice_mega(), p.getPrice_sp_junior(), p.getPrice_sp_senior(),
            p.getPrice_sp_mega(), p.getPrice_emp_junior(), p.getPrice_emp_senior(), p.getPrice_emp_mega(), p.getPrice_lv_junior(),
            p.getPrice_lv_senior(), p.getPrice_lv_mega()};
    }

    /** Runs an INSERT, UPDATE or DELETE with these parameters (Integer, Double, Boolean as 0/1, String or null). */
    private int execCatalogue(String sql, Object... values) throws BasicException {
        // The setter follows the value's class. Anything that is not an Integer, Double or Boolean
        // is cast to String, so null is written as a null string and another class throws
        // ClassCastException. Returns the count of rows changed.
        return new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                for (int i = 0; i < values.length; i++) {
                    Object v = values[i];
                    if (v instanceof Integer) {
                        setInt(i + 1, (Integer) v);
                    } else if (v instanceof Double) {
                        setDouble(i + 1, (Double) v);
                    } else if (v instanceof Boolean) {
                        setInt(i + 1, (Boolean) v ? 1 : 0);
                    } else {
                        setString(i + 1, (String) v);
                    }
                }
            }
        });
    }

    /** Runs an INSERT with these parameters and returns the ID it generated. */
    private static int insertCatalogue(Connection con, String sql, Object... values) throws SQLException {
        // Runs on the connection given, so inside a transaction it is part of it. Booleans become
        // 0/1 and other values go to setObject.
        try (PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < values.length; i++) {
                Object v = values[i];
                ps.setObject(i + 1, v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v);
            }
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        }
    }

    /** All categories, in their order. */
    public List<CategoryInfo> loadCategories() throws BasicException {
        return new PreparedSentence(s, CATEGORY_SELECT + "ORDER BY C.ORDERCATEGORY, C.ID", null, CategoryInfo.getSerializerRead()).list(null);
    }

    /** All categories, in their order (the catalogue has one level). */
    public List<CategoryInfo> getRootCategories() throws BasicException {
        return loadCategories();
    }

    private CategoryInfo getCategoryById(int categoryId) throws BasicException {
        return first(listBy(CATEGORY_SELECT + "WHERE C.ID = ?", CategoryInfo.getSerializerRead(), categoryId));
    }

    /** Stores a new category (name, image file, colour, place); returns it as stored, with its ID. */
    public CategoryInfo addCategory(CategoryInfo c) throws BasicException, SQLException {
        // Runs on the session's connection with auto-commit on. Only here is ORDERCATEGORY written
        // together with the other fields.
        int id = insertCatalogue(s.getConnection(), "INSERT INTO CATEGORIES (NAME, PATH, COLOR, ORDERCATEGORY) VALUES (?, ?, ?, ?)",
                c.getName(), c.getPath(), c.getColor(), c.getOrdercategory());
        return getCategoryById(id);
    }

    /** Stores the category's name, image file and colour. */
    public void updateCategory(CategoryInfo c) throws BasicException {
        // The place is left as it is. updatePositionCategory writes it.
        execCatalogue("UPDATE CATEGORIES SET NAME = ?, PATH = ?, COLOR = ? WHERE ID = ?", c.getName(), c.getPath(), c.getColor(), c.getID());
    }

    /** Stores the category's colour ("r,g,b"). */
    public void updateColorCategory(CategoryInfo c) throws BasicException {
        execCatalogue("UPDATE CATEGORIES SET COLOR = ? WHERE ID = ?", c.getColor(), c.getID());
    }

    /** Stores the place (ORDERCATEGORY) of each category of the list. */
    public void updatePositionCategory(List<CategoryInfo> categories) throws BasicException {
        basicTransaction(con -> {
            // Every place changes, or none does.
            for (CategoryInfo c : categories) {
                execCatalogue("UPDATE CATEGORIES SET ORDERCATEGORY = ? WHERE ID = ?", c.getOrdercategory(), c.getID());
            }
        });
    }

    /** Deletes the category with its products (their links to options, ingredients and cartes go with them). */
    public void deleteCategory(int categoryId) throws BasicException {
        basicTransaction(con -> {
            // Products go before the category they reference.
            execCatalogue("DELETE FROM PRODUCTS WHERE CATEGORY = ?", categoryId);
            execCatalogue("DELETE FROM CATEGORIES WHERE ID = ?", categoryId);
        });
    }

    /** All the products of the category as stored (every price and tax), in their order. */
    public List<ProductInfoExt> getProductCatalog(int categoryId) throws BasicException {
        return listBy("SELECT " + PRODUCT_COLUMNS + " FROM PRODUCTS P WHERE P.CATEGORY = ? ORDER BY P.ORDER_ITEM, P.ID",
                ProductInfoExt.getSerializerRead(), categoryId);
    }

    /** All the products as stored, by category and in their order. */
    public List<ProductInfoExt> getAllProducts() throws BasicException {
        return new PreparedSentence(s, "SELECT " + PRODUCT_COLUMNS + " FROM PRODUCTS P ORDER BY P.CATEGORY, P.ORDER_ITEM, P.ID", null,
                ProductInfoExt.getSerializerRead()).list(null);
    }

    /** The product's ingredients, option groups and cartes (with their place in the menu), as given. */
    private void insertProductLinks(int productId, List<SupplementItemInfo> ingredients, List<SupplementInfo> optionGroups,
            List<CarteOrderInfo> cartes) throws BasicException {
        if (ingredients != null) {
            for (SupplementItemInfo ingredient : ingredients) {
                // INSERT IGNORE: a row MySQL rejects, such as a duplicate link, is skipped rather
                // than ending the transaction.
                execCatalogue("INSERT IGNORE INTO PRODUCTS_INGREDIENTS (PRODUCT, INGREDIENT) VALUES (?, ?)", productId, ingredient.getiD());
            }
        }
        if (optionGroups != null) {
            for (SupplementInfo group : optionGroups) {
                execCatalogue("INSERT IGNORE INTO PRODUCTS_SUPPLEMENTS (PRODUCT, SUPPLEMENT) VALUES (?, ?)", productId, group.getiD());
            }
        }
        if (cartes != null) {
            for (CarteOrderInfo carte : cartes) {
                execCatalogue("INSERT IGNORE INTO CARTE_MENUS (PRODUCT, CARTE, ORDERCARTE) VALUES (?, ?, ?)", productId, carte.getId(),
                        carte.getOrderCarte());
            }
        }
    }

    /**
     * Stores a new product (every column, its place ORDER_ITEM) with its ingredients, option groups and, for a menu, its
     * cartes; returns it as stored, with its ID.
     */
    public ProductInfoExt addProduct(ProductInfoExt p, List<SupplementItemInfo> ingredients, List<SupplementInfo> optionGroups,
            List<CarteOrderInfo> cartes) throws BasicException, SQLException {
        int[] id = new int[1];
        transaction(con -> {
            // productValues gives 35 values, so index 35 is the 36th parameter, ORDER_ITEM.
            Object[] values = java.util.Arrays.copyOf(productValues(p), 36);
            values[35] = p.getOrder_item();
            // "?" once plus ", ?" 35 times gives 36 placeholders for 35 columns and ORDER_ITEM.
            id[0] = insertCatalogue(con, "INSERT INTO PRODUCTS (" + PRODUCT_WRITE_COLUMNS + ", ORDER_ITEM) VALUES (?"
                    + ", ?".repeat(35) + ")", values);
            insertProductLinks(id[0], ingredients, optionGroups, cartes);
        });
        // Read back after the commit, so the result shows the stored values and the ID.
        return getProductInfoById(id[0]);
    }

    /** Stores the product (every column but its place) and replaces its ingredients, option groups and cartes. */
    public void updateProduct(ProductInfoExt p, List<SupplementItemInfo> ingredients, List<SupplementInfo> optionGroups,
            List<CarteOrderInfo> cartes) throws BasicException {
        basicTransaction(con -> {
            Object[] values = java.util.Arrays.copyOf(productValues(p), 36);
            values[35] = p.getID();
            // replace turns "CODE, NAME" into "CODE = ?, NAME", and the final " = ?" closes the
            // last column. The product's ID is the 36th parameter (values[35]). ORDER_ITEM is not
            // written.
            execCatalogue("UPDATE PRODUCTS SET " + PRODUCT_WRITE_COLUMNS.replace(",", " = ?,") + " = ? WHERE ID = ?", values);
            // Links are replaced as a whole. A null list leaves the product with no link of that
            // kind.
            execCatalogue("DELETE FROM PRODUCTS_INGREDIENTS WHERE PRODUCT = ?", p.getID());
            execCatalogue("DELETE FROM PRODUCTS_SUPPLEMENTS WHERE PRODUCT = ?", p.getID());
            execCatalogue("DELETE FROM CARTE_MENUS WHERE PRODUCT = ?", p.getID());
            insertProductLinks(p.getID(), ingredients, optionGroups, cartes);
        });
    }

    /** Stores the product's colour ("r,g,b"). */
    public void updateColorProduct(ProductInfoExt p) throws BasicException {
        execCatalogue("UPDATE PRODUCTS SET COLOR = ? WHERE ID = ?", p.getColor(), p.getID());
    }

    /** Stores the place (ORDER_ITEM) of each product of the list. */
    public void updatePositionProduct(List<ProductInfoExt> products) throws BasicException {
        basicTransaction(con -> {
            for (ProductInfoExt p : products) {
                execCatalogue("UPDATE PRODUCTS SET ORDER_ITEM = ? WHERE ID = ?", p.getOrder_item(), p.getID());
            }
        });
    }

    /** Deletes the product with its links; sold lines keep their text (their PRODUCT becomes NULL). */
    public void deleteProduct(int productId) throws BasicException {
        execCatalogue("DELETE FROM PRODUCTS WHERE ID = ?", productId);
    }

    /** The kitchen printers (TYPEPRINTER 'kitchen'). */
    public List<PrinterInfo> getPrintersKitchen() throws BasicException {
        // The type is passed as a parameter, not concatenated into the SQL.
        return listBy(PRINTER_SELECT + "WHERE TYPEPRINTER = ? ORDER BY NAME, ID", PrinterInfo.getSerializerRead(), "kitchen");
    }

    /** The label printers (TYPEPRINTER 'label'). */
    public List<PrinterInfo> getPrintersLabel() throws BasicException {
        return listBy(PRINTER_SELECT + "WHERE TYPEPRINTER = ? ORDER BY NAME, ID", PrinterInfo.getSerializerRead(), "label");
    }

    /** The ingredient groups, in their order. */
    public List<SupplementInfo> getIngredients() throws BasicException {
        return listBy(SUPPLEMENT_SELECT + "WHERE S.TYPE = ? ORDER BY S.ORDERSUPPLEMENT, S.ID", SupplementInfo.getSerializerRead(), "ingredient");
    }

    /** The option groups, in their order. */
    public List<SupplementInfo> getSupplements() throws BasicException {
        return listBy(SUPPLEMENT_SELECT + "WHERE S.TYPE = ? ORDER BY S.ORDERSUPPLEMENT, S.ID", SupplementInfo.getSerializerRead(), "option");
    }

    /** All the groups, ingredient and option ones. */
    public List<SupplementInfo> getIngredientsAndSupplements() throws BasicException {
        return new PreparedSentence(s, SUPPLEMENT_SELECT + "ORDER BY S.TYPE, S.ORDERSUPPLEMENT, S.ID", null, SupplementInfo.getSerializerRead())
                .list(null);
    }

    /** The ingredients of a group, in their order. */
    public List<SupplementItemInfo> getIngredientsItem(int groupId) throws BasicException {
        // The same query as for options: items are fetched by group ID, whatever the group's type.
        return getSupplementsItem(groupId);
    }

    /** All the ingredients and options, by group and in their order. */
    public List<SupplementItemInfo> getSupplementItems() throws BasicException {
        return new PreparedSentence(s, "SELECT " + SUPPLEMENT_ITEM_COLUMNS + " FROM SUPPLEMENT_ITEMS SI ORDER BY SI.ID_SUPPLEMENT, SI.ORDERITEM, SI.ID",
                null, SupplementItemInfo.getSerializerRead()).list(null);
    }

    private SupplementInfo getSupplementGroupById(int groupId) throws BasicException {
        return first(listBy(SUPPLEMENT_SELECT + "WHERE S.ID = ?", SupplementInfo.getSerializerRead(), groupId));
    }

    /** Stores a new ingredient group (name, place); returns it as stored, with its ID. */
    public SupplementInfo addGroupeIngredient(SupplementInfo g) throws BasicException, SQLException {
        // The TYPE is fixed to 'ingredient', so the group appears in getIngredients and not in
        // getSupplements.
        int id = insertCatalogue(s.getConnection(), "INSERT INTO SUPPLEMENTS (NAME, TYPE, ORDERSUPPLEMENT) VALUES (?, 'ingredient', ?)",
                g.getName(), g.getOrderSupplement());
        return getSupplementGroupById(id);
    }

    private void insertSupplementItem(SupplementItemInfo i) throws BasicException {
        // Ingredients and options share this table and these price columns.
        execCatalogue("INSERT INTO SUPPLEMENT_ITEMS (NAME, PRICE, PRICE2, PRICE3, ID_SUPPLEMENT, ORDERITEM) VALUES (?, ?, ?, ?, ?, ?)",
                i.getName(), i.getPrice(), i.getPrice2(), i.getPrice3(), i.getId_supplement(), i.getOrderItem());
    }

    /** Stores a new ingredient of its group (name, group, place). */
    public void addIngredient(SupplementItemInfo i) throws BasicException {
        insertSupplementItem(i);
    }

    public void updateIngredient(String name, int ingredientId) throws BasicException {
        execCatalogue("UPDATE SUPPLEMENT_ITEMS SET NAME = ? WHERE ID = ?", name, ingredientId);
    }

    public void updateGroupeIngredient(String name, int groupId) throws BasicException {
        execCatalogue("UPDATE SUPPLEMENTS SET NAME = ? WHERE ID = ?", name, groupId);
    }

    /** Deletes the ingredient (and its links to products). */
    public void deleteIngredient(int ingredientId) throws BasicException {
        execCatalogue("DELETE FROM SUPPLEMENT_ITEMS WHERE ID = ?", ingredientId);
    }

    /** Deletes the ingredient group with its ingredients. */
    public void deleteGroupeIngredient(int groupId) throws BasicException {
        execCatalogue("DELETE FROM SUPPLEMENTS WHERE ID = ?", groupId);
    }

    /** Stores a new option group (name, min/max choices, bold, place); returns it as stored, with its ID. */
    public SupplementInfo addGroupeOption(SupplementInfo g) throws BasicException, SQLException {
        int id = insertCatalogue(s.getConnection(), "INSERT INTO SUPPLEMENTS (NAME, TYPE, HAS_OPTIONS, MIN_OPTIONS, MAX_OPTIONS, ISBOLD, "
                + "ORDERSUPPLEMENT) VALUES (?, 'option', ?, ?, ?, ?, ?)", g.getName(), g.getHas_options(), g.getMin_options(),
                g.getMax_options(), g.getIsBold(), g.getOrderSupplement());
        return getSupplementGroupById(id);
    }

    /** Stores a new option (name, prices, group, place). */
    public void addOption(SupplementItemInfo o) throws BasicException {
        insertSupplementItem(o);
    }

    /** Stores the option's name, prices and group. */
    public void updateOption(SupplementItemInfo o) throws BasicException {
        // A changed ID_SUPPLEMENT moves the option to another group. ORDERITEM is kept.
        execCatalogue("UPDATE SUPPLEMENT_ITEMS SET NAME = ?, PRICE = ?, PRICE2 = ?, PRICE3 = ?, ID_SUPPLEMENT = ? WHERE ID = ?", o.getName(),
                o.getPrice(), o.getPrice2(), o.getPrice3(), o.getId_supplement(), o.getiD());
    }

    /** Stores the option group's name, min/max choices and bold. */
    public void updateGroupeOption(SupplementInfo g) throws BasicException {
        execCatalogue("UPDATE SUPPLEMENTS SET NAME = ?, HAS_OPTIONS = ?, MIN_OPTIONS = ?, MAX_OPTIONS = ?, ISBOLD = ? WHERE ID = ?",
                g.getName(), g.getHas_options(), g.getMin_options(), g.getMax_options(), g.getIsBold(), g.getiD());
    }

    /** Deletes the option. */
    public void deleteOption(int optionId) throws BasicException {
        execCatalogue("DELETE FROM SUPPLEMENT_ITEMS WHERE ID = ?", optionId);
    }

    /** Deletes the option group with its options (and its links to products). */
    public void deleteGroupeOption(int groupId) throws BasicException {
        execCatalogue("DELETE FROM SUPPLEMENTS WHERE ID = ?", groupId);
    }

    /** Stores the place (ORDERSUPPLEMENT) of each group of the list, ingredient or option ones. */
    public void updatePositionSupplement(List<SupplementInfo> groups) throws BasicException {
        basicTransaction(con -> {
            for (SupplementInfo g : groups) {
                execCatalogue("UPDATE SUPPLEMENTS SET ORDERSUPPLEMENT = ? WHERE ID = ?", g.getOrderSupplement(), g.getiD());
            }
        });
    }

    /** Stores the place (ORDERITEM) of each ingredient or option of the list. */
    public void updatePositionSuppItem(List<SupplementItemInfo> items) throws BasicException {
        basicTransaction(con -> {
            for (SupplementItemInfo i : items) {
                execCatalogue("UPDATE SUPPLEMENT_ITEMS SET ORDERITEM = ? WHERE ID = ?", i.getOrderItem(), i.getiD());
            }
        });
    }

    /** The cartes (the courses a menu is made of), in the order they were made. */
    public List<com.telvozo.pos.ticket.CarteInfo> getCartes() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME FROM CARTES ORDER BY ID", null, com.telvozo.pos.ticket.CarteInfo.getSerializerRead())
                .list(null);
    }

    private void insertCarteItems(int carteId, List<ProductInfoExt> products) throws BasicException {
        if (products != null) {
            for (ProductInfoExt p : products) {
                execCatalogue("INSERT IGNORE INTO CARTE_ITEMS (CARTE, PRODUCT) VALUES (?, ?)", carteId, p.getID());
            }
        }
    }

    /** Stores a new carte with its products. */
    public void addCarte(String name, List<ProductInfoExt> products) throws BasicException {
        // The carte's generated ID goes straight to its products, in the same transaction.
        basicTransaction(con -> insertCarteItems(insertCatalogue(con, "INSERT INTO CARTES (NAME) VALUES (?)", name), products));
    }

    /** Stores the carte's name and replaces its products. */
    public void updatePlat(com.telvozo.pos.ticket.CarteInfo carte, List<ProductInfoExt> products) throws BasicException {
        basicTransaction(con -> {
            execCatalogue("UPDATE CARTES SET NAME = ? WHERE ID = ?", carte.getName(), carte.getId());
            // The products are replaced as a whole. A null list leaves the carte empty.
            execCatalogue("DELETE FROM CARTE_ITEMS WHERE CARTE = ?", carte.getId());
            insertCarteItems(carte.getId(), products);
        });
    }

    /** Deletes the carte (its products and its place in the menus go with it). */
    public void deleteCarte(int carteId) throws BasicException {
        execCatalogue("DELETE FROM CARTES WHERE ID = ?", carteId);
    }

    /** Export: every carte-product link. */
    public List<com.telvozo.pos.ticket.CarteItemInfo> getCarteItems() throws BasicException {
        return new PreparedSentence(s, "SELECT CARTE, PRODUCT FROM CARTE_ITEMS ORDER BY CARTE, PRODUCT", null,
                dr -> new com.telvozo.pos.ticket.CarteItemInfo(dr.getInt(1), dr.getInt(2))).list(null);
    }

    /** Export: every menu-carte link with the carte's place in the menu. */
    public List<com.telvozo.beans.CarteMenu> getCarteMenus() throws BasicException {
        return new PreparedSentence(s, "SELECT PRODUCT, CARTE, ORDERCARTE FROM CARTE_MENUS ORDER BY PRODUCT, ORDERCARTE, CARTE", null,
                dr -> new com.telvozo.beans.CarteMenu(dr.getInt(1), dr.getInt(2), dr.getInt(3))).list(null);
    }

    /** Export: every product-option group link. */
    public List<com.telvozo.beans.ProductSupplementsRelation> getProductsSupplementRelations() throws BasicException {
        return new PreparedSentence(s, "SELECT PRODUCT, SUPPLEMENT FROM PRODUCTS_SUPPLEMENTS ORDER BY PRODUCT, SUPPLEMENT", null,
                dr -> new com.telvozo.beans.ProductSupplementsRelation(dr.getInt(1), dr.getInt(2))).list(null);
    }

    /** Export: every product-ingredient link. */
    public List<com.telvozo.beans.ProdustIngredientRelation> getProductsIngredientRelations() throws BasicException {
        return new PreparedSentence(s, "SELECT PRODUCT, INGREDIENT FROM PRODUCTS_INGREDIENTS ORDER BY PRODUCT, INGREDIENT", null,
                dr -> new com.telvozo.beans.ProdustIngredientRelation(dr.getInt(1), dr.getInt(2))).list(null);
    }

    // ---------------------------------------------------------------- table plan (TABLE)

    private static final String TABLE_COLUMNS = "ID, SALLE, NUMBER, TYPE, NUMBER_PERSON, X, Y, AVAILABLE, EXTRA";

    public List<SALLEINFO> getSalles() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME FROM SALLES ORDER BY ID", null, SALLEINFO.getSerializerRead()).list(null);
    }

    /** The tables of the room, with their availability. */
    public List<TableInfo> getTablesBySalle(int salleId) throws BasicException {
        return listBy("SELECT " + TABLE_COLUMNS + " FROM RESTO_TABLES WHERE SALLE = ? ORDER BY NUMBER, ID", TableInfo.getSerializerRead(),
                salleId);
    }

    /** All the tables, ordered by number: the last one has the highest. */
    public List<TableInfo> getTables() throws BasicException {
        return new PreparedSentence(s, "SELECT " + TABLE_COLUMNS + " FROM RESTO_TABLES ORDER BY NUMBER, ID", null,
                TableInfo.getSerializerRead()).list(null);
    }

    /** Adds the room and its tables. */
    public void addSalle(SALLEINFO salle, List<TableInfo> tables) throws BasicException, SQLException {
        transaction(con -> {
            int salleId;
            // The room's generated ID is needed for its tables, so it is inserted first, on the
            // transaction's connection.
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO SALLES (NAME) VALUES (?)", Statement.RETURN_GENERATED_KEYS)) {
                ps.setString(1, salle.getName());
                ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    keys.next();
                    salleId = keys.getInt(1);
                }
            }
            for (TableInfo table : tables) {
                insertTable(salleId, table);
            }
        });
    }

    /** Renames the room, adds its new tables (id -1) and saves the number, covers and place of the others. */
    public void updateSalle(SALLEINFO salle, List<TableInfo> tables) throws BasicException, SQLException {
        transaction(con -> {
            new PreparedSentence(s, "UPDATE SALLES SET NAME = ? WHERE ID = ?", SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, salle.getName());
                    setInt(2, salle.getId());
                }
            });
            for (TableInfo table : tables) {
                // An ID of -1 marks a table added in the editor, which is inserted into this room.
                if (table.getId() == -1) {
                    insertTable(salle.getId(), table);
                } else {
                    // TYPE and EXTRA of an existing table are left as stored.
                    new PreparedSentence(s, "UPDATE RESTO_TABLES SET NUMBER = ?, NUMBER_PERSON = ?, X = ?, Y = ? WHERE ID = ?",
                            SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                                @Override
                                public void writeValues() throws BasicException {
                                    setInt(1, table.getNumber());
                                    setInt(2, table.getNumber_person());
                                    setInt(3, table.getX());
                                    setInt(4, table.getY());
                                    setInt(5, table.getId());
                                }
                            });
                }
            }
        });
    }

    private void insertTable(int salleId, TableInfo table) throws BasicException {
        // A new table starts available.
        new PreparedSentence(s, "INSERT INTO RESTO_TABLES (SALLE, NUMBER, TYPE, NUMBER_PERSON, X, Y, AVAILABLE, EXTRA) "
                + "VALUES (?, ?, ?, ?, ?, ?, 1, ?)", SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, salleId);
                        setInt(2, table.getNumber());
                        setString(3, table.getType());
                        setInt(4, table.getNumber_person());
                        setInt(5, table.getX());
                        setInt(6, table.getY());
                        setInt(7, 1);
                    }
                });
    }

    public void deleteTable(int tableId) throws BasicException {
        new PreparedSentence(s, "DELETE FROM RESTO_TABLES WHERE ID = ?", SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, tableId);
            }
        });
    }

    /** The held orders on the table (any till), the oldest first, without their lines. */
    public List<TicketInfo> loadTicketByTable(int tableId) throws BasicException {
        // TRANSFERRED is column 27, inserted before FROM. The string " FROM TICKETS T " occurs
        // once in TICKET_SELECT. Any till, pending orders only.
        return listBy(TICKET_SELECT.replace(" FROM TICKETS T ", ", T.TRANSFERRED FROM TICKETS T ")
                + "WHERE T.TABLE_ID = ? AND T.STATUS = 'pending' ORDER BY R.DATENEW, T.NUMERO_ORDER", dr -> {
                    TicketInfo t = (TicketInfo) TICKET_READ.readValues(dr);
                    t.setTransferred(dr.getBoolean(27));
                    return t;
                }, tableId);
    }

    /** One row per VAT rate of the ticket's lines. */
    public List<TaxLineTicket> getTaxByTicket(String ticketId) throws BasicException {
        return listBy("SELECT TAXID FROM TICKETLINES WHERE TICKET = ? AND TAXID IS NOT NULL GROUP BY TAXID ORDER BY TAXID",
                dr -> new TaxLineTicket(), ticketId);
    }

    /** Gives the order to another user; it is marked transferred (it cannot be transferred again). */
    public void transfertOrder(TicketInfo t, String toUserId, String fromUserId) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET PERSON = ?, TRANSFERRED = 1 WHERE ID = ?", SerializerWriteParams.INSTANCE, null)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, toUserId);
                        setString(2, t.getId());
                    }
                });
        // The new user's name is read back. An unknown user ID gives a null name.
        t.setUser(new UserInfo(toUserId, first(listBy("SELECT NAME FROM PEOPLE WHERE ID = ?", dr -> dr.getString(1), toUserId))));
        t.setTransferred(true);
    }

    /**
     * Pays a held order with its payments: STATUS 'paid', PAID 1, its total as its lines give it now, the PAYMENTS; its
     * table is freed unless another held order is on it.
     */
    public void paidTicketAttente(TicketInfo t, String inventoryLocation) throws BasicException {
        basicTransaction(con -> {
            // Only a pending order can be paid here. The check and the update are in the same
            // transaction.
            Object[] stored = first(listBy("SELECT STATUS, TABLE_ID FROM TICKETS WHERE ID = ?",
                    dr -> new Object[] {dr.getString(1), dr.getInt(2)}, t.getId()));
            if (stored == null || !"pending".equals(stored[0])) {
                throw new BasicException("Commande non en attente : " + t.getId());
            }
            new PreparedSentence(s, "UPDATE TICKETS SET STATUS = 'paid', PAID = 1, TOTAL = ? WHERE ID = ?", SerializerWriteParams.INSTANCE,
                    null).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            // TOTAL comes from the ticket object as it is now, not from the stored
                            // row.
                            setDouble(1, t.getTotal());
                            setString(2, t.getId());
                        }
                    });
            insertPayments(t);
            Integer table = (Integer) stored[1];
            // freeTable runs after the status has become 'paid', so this order no longer holds the
            // table.
            if (table != null) {
                freeTable(table);
            }
        });
        t.setStatus("paid");
        t.setTotalOrder(t.getTotal());
    }

    // ---------------------------------------------------------------- history, Z reports and settings

    /** The number of held orders of the cash session: the till is not closed while there are some. */
    public int getNbOrderPending() throws BasicException {
        // Counts only tickets dated since the till was opened.
        return (int) sumSession("SELECT COUNT(*)" + SESSION_TICKETS + " AND T.STATUS = 'pending'");
    }

    /** The tickets of the cash session, any status, in their order, without their lines. */
    public List<TicketInfo> loadBydateOpen() throws BasicException {
        // TICKET_SELECT has no parameter of its own, so the token is parameter 1, as listSession
        // writes it.
        return listSession(TICKET_SELECT + "WHERE C.TOKEN = ? AND R.DATENEW >= C.DATE_OPEN ORDER BY R.DATENEW, T.NUMERO_ORDER",
                TICKET_READ);
    }

    /** The Z of this till closed in that month (1-12) of that year, in their order. */
    public List<CaisseZ> getCaisseZ(Integer year, int month) throws BasicException {
        // The month is 1-12, as MySQL MONTH() returns it.
        return new PreparedSentence(s, "SELECT Z.ID, Z.CAISSE, Z.DATE_OPEN, Z.DATE_CLOSE, Z.USER_OPEN, Z.USER_CLOSE, Z.HT_AMOUNT, "
                + "Z.TAX_AMOUNT, Z.TTC_AMOUNT, Z.CUMUL, PO.NAME, PC.NAME FROM CAISSEZ Z JOIN caisse C ON C.ID = Z.CAISSE "
                + "LEFT JOIN PEOPLE PO ON PO.ID = Z.USER_OPEN LEFT JOIN PEOPLE PC ON PC.ID = Z.USER_CLOSE "
                + "WHERE C.TOKEN = ? AND YEAR(Z.DATE_CLOSE) = ? AND MONTH(Z.DATE_CLOSE) = ? ORDER BY Z.DATE_CLOSE, Z.ID",
                SerializerWriteParams.INSTANCE, CaisseZ.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                    }
                });
    }

    /** Cancels an order of the history, paid or not. */
    public void cancelOrderPaid(String ticketId, String reason) throws BasicException {
        // The TicketInfo carries only the ID. cancelOrder reads the status and table from the
        // database.
        cancelOrder(new TicketInfo(ticketId), reason);
    }

    /** The tickets of this till from the opening to the closing of a Z. */
    private static final String Z_TICKETS = " FROM TICKETS T JOIN RECEIPTS R ON R.ID = T.ID JOIN caisse C ON T.CAISSE = C.ID"
            + " WHERE C.TOKEN = ? AND R.DATENEW >= ? AND R.DATENEW <= ?";

    private <T> List<T> listZ(String sql, SerializerRead reader, CaisseZ z) throws BasicException {
        // The token, then the Z's DATE_OPEN and DATE_CLOSE at indexes 2 and 3. Both ends are
        // included.
        return new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE, reader).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, z.getDateOpen());
                setTimestamp(3, z.getDateClose());
            }
        });
    }

    private double sumZ(String sql, CaisseZ z) throws BasicException {
        List<Double> sums = listZ(sql, dr -> dr.getDouble(1), z);
        // No row or a NULL sum reads 0.0.
        return sums.isEmpty() || sums.get(0) == null ? 0.0 : sums.get(0);
    }

    /** The same figures as getCACanceled, getNbOrder, getCAbyUser and loadPayment, over the period of a Z. */
    public double getCACanceledZ(CaisseZ z) throws BasicException {
        return sumZ("SELECT SUM(T.TOTAL)" + Z_TICKETS + " AND T.STATUS = 'cancel'", z);
    }

    public Integer getNbOrderZ(CaisseZ z) throws BasicException {
        return (int) sumZ("SELECT COUNT(*)" + Z_TICKETS + PAID, z);
    }

    public List<UserCaisseInfo> getCAbyUserZ(CaisseZ z) throws BasicException {
        return listZ("SELECT P.NAME, SUM(T.TOTAL)" + Z_TICKETS.replace(" WHERE", " JOIN PEOPLE P ON T.PERSON = P.ID WHERE")
                + PAID + " GROUP BY P.ID, P.NAME ORDER BY P.NAME", dr -> new UserCaisseInfo(dr.getString(1), dr.getDouble(2)), z);
    }

    public List<PaymentLine> loadPaymentZ(CaisseZ z) throws BasicException {
        return listZ("SELECT PM.PAYMENT, SUM(PM.TOTAL)" + Z_TICKETS.replace(" WHERE", " JOIN PAYMENTS PM ON PM.RECEIPT = R.ID WHERE")
                + PAID + " GROUP BY PM.PAYMENT ORDER BY PM.PAYMENT", dr -> new PaymentLine(dr.getString(1), dr.getDouble(2)), z);
    }

    /** The tax lines recorded with a Z. */
    public List<TaxeLine> getTaxeZ(CaisseZ z) throws BasicException {
        // The Z is found by its two dates: the CAISSEZ row of this till with the same DATE_OPEN
        // and DATE_CLOSE.
        return listZ("SELECT ZT.TAXID, ZT.NAME, ZT.HT, ZT.TAX, ZT.TOTAL FROM CAISSEZ_TAXES ZT JOIN CAISSEZ Z ON Z.ID = ZT.CAISSEZ "
                + "JOIN caisse C ON C.ID = Z.CAISSE WHERE C.TOKEN = ? AND Z.DATE_OPEN = ? AND Z.DATE_CLOSE = ? ORDER BY ZT.TAXID",
                TaxeLine.getSerializerRead(), z);
    }

    /** The brand's address, or null. */
    public com.telvozo.pos.ticket.MarqueNFC getMarqueNF() throws BasicException {
        // Only the first MARQUE row by ID is used.
        return first(new PreparedSentence(s, "SELECT ID, ADRESSE1, ADRESSE2, ZIPCODE, CITY, COUNTRY FROM MARQUE ORDER BY ID LIMIT 1",
                null, com.telvozo.pos.ticket.MarqueNFC.getSerializerRead()).<com.telvozo.pos.ticket.MarqueNFC>list(null));
    }

    // ---------------------------------------------------------------- order tracking and deliveries (SUIVI, LV)

    /** TICKET_SELECT with the delivery's driver, travel time and payment mode (columns 27-30). */
    private static final String TICKET_LV_SELECT = TICKET_SELECT.replace(" FROM TICKETS T ",
            ", LV.ID, LV.NAME, T.TEMPSLV, T.MODEPAYMENT FROM TICKETS T ") + "LEFT JOIN LIVREURS LV ON LV.ID = T.LIVREUR ";

    private static final SerializerRead TICKET_LV_READ = dr -> {
        // Columns 27-30 follow TICKET_SELECT's 26. A NULL LV.ID means no driver has been set.
        TicketInfo t = (TicketInfo) TICKET_READ.readValues(dr);
        if (dr.getInt(27) != null) {
            t.setLivreur(new LivreurInfo(dr.getInt(27), dr.getString(28)));
        }
        t.setTempsLv(dr.getString(29));
        t.setModePayment(dr.getString(30));
        return t;
    };

    /** Held orders at the counter: not on a table, not for delivery. */
    private static final String COUNTER_ORDERS = "T.TYPE <> 'En Livraison' AND T.TABLE_ID IS NULL";
    /** Deliveries not yet delivered. */
    private static final String DELIVERY_ORDERS = "T.TYPE = 'En Livraison' AND T.LIVRE = 0";

    /** This till's held orders of this kind (of one user when userId is not null), the oldest first, without their lines. */
    private List<TicketInfo> loadPending(String kind, String userId) throws BasicException {
        // kind is SQL text put into the WHERE, either COUNTER_ORDERS or DELIVERY_ORDERS. userId
        // adds parameter 2 only when it is not null.
        return new PreparedSentence(s, TICKET_LV_SELECT + "WHERE C.TOKEN = ? AND T.STATUS = 'pending' AND " + kind
                + (userId == null ? "" : " AND T.PERSON = ?") + " ORDER BY R.DATENEW, T.NUMERO_ORDER", SerializerWriteParams.INSTANCE,
                TICKET_LV_READ).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        if (userId != null) {
                            setString(2, userId);
                        }
                    }
                });
    }

    /** The held orders at the counter (take-away, and on-site ones without a table). */
    public List<TicketInfo> loadTicketAttenteEMP() throws BasicException {
        return loadPending(COUNTER_ORDERS, null);
    }

    /** The same, of one user. */
    public List<TicketInfo> loadTicketAttenteUserEMP(String userId) throws BasicException {
        return loadPending(COUNTER_ORDERS, userId);
    }

    /** The deliveries to make, with their customer, address, driver, travel time and payment mode. */
    public List<TicketInfo> loadTicketLvAttente() throws BasicException {
        return loadPending(DELIVERY_ORDERS, null);
    }

    /** The same, of one user. */
    public List<TicketInfo> loadTicketLvAttenteUser(String userId) throws BasicException {
        return loadPending(DELIVERY_ORDERS, userId);
    }

    /** Gives the delivery to another driver. */
    public void updateLivreurOnTicket(String ticketId, int livreurId) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET LIVREUR = ? WHERE ID = ?", SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, livreurId);
                setString(2, ticketId);
            }
        });
    }

    /**
     * A delivery delivered is paid, by the payment mode chosen with the order: LIVRE 1, STATUS 'paid', PAID 1, and its
     * payment under the name the other payments of that mode have (cash, CB, cheque, Ticket Resto, Avoir).
     */
    public void livrerOrder(String ticketId) throws BasicException {
        basicTransaction(con -> {
            // AND STATUS = 'pending': a delivery already paid or cancelled updates no row. The
            // error below then rolls back, so no payment is added a second time.
            int rows = new PreparedSentence(s, "UPDATE TICKETS SET LIVRE = 1, STATUS = 'paid', PAID = 1 WHERE ID = ? AND STATUS = 'pending'",
                    SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, ticketId);
                        }
                    });
            if (rows != 1) {
                throw new BasicException("Commande non en attente : " + ticketId);
            }
            // Built from the row just updated, with its whole TOTAL paid and tendered. For example
            // MODEPAYMENT 'cb' records 'CB', and an unknown or NULL mode records 'cash'.
            new PreparedSentence(s, "INSERT INTO PAYMENTS (RECEIPT, PAYMENT, TOTAL, TENDERED) SELECT ID, CASE MODEPAYMENT "
                    + "WHEN 'cb' THEN 'CB' WHEN 'cheque' THEN 'cheque' WHEN 'ticketresto' THEN 'Ticket Resto' WHEN 'free' THEN 'Avoir' "
                    + "ELSE 'cash' END, TOTAL, TOTAL FROM TICKETS WHERE ID = ?", SerializerWriteParams.INSTANCE, null).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, ticketId);
                        }
                    });
        });
    }
    // ---------------------------------------------------------------- end of order tracking and deliveries (SUIVI, LV)
}
