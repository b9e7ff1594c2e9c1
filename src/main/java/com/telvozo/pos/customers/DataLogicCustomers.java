/*
 * Reads and adds customers and addresses on the session set by init(). Single lookups share
 * findById, which binds the id and keeps the first row. getAllCustomers runs two queries and joins
 * them in memory by customer id. AddCustomer wraps the customer insert and its first address
 * insert in one transaction. Inserts use JDBC generated keys to return new ids and write them into
 * the address object. Coordinates of exactly (0, 0) are stored as NULL.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.AddressInfo;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Delivery customers and their addresses (tables CUSTOMERS, ADDRESSES). */
public class DataLogicCustomers extends BeanFactoryDataSingle {

    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * The id is bound as parameter 1; the result is the first row read by the reader, or null when
     * none matches.
     */
    private Object findById(String sql, SerializerRead reader, int id) throws BasicException {
        return new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE, reader).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
    }

    /** The customer (without its addresses), or null. */
    public CustomerInfoExt getCustomersID(int id) throws BasicException {
        return (CustomerInfoExt) findById("SELECT ID, NAME, PHONE FROM CUSTOMERS WHERE ID = ?", CustomerInfoExt.getSerializerRead(), id);
    }

    /**
     * The order must match the column indexes that AddressInfo's reader uses, since rows are read
     * by position.
     */
    private static final String ADDRESS_COLUMNS = "ID, CUSTOMER, ADDRESS, APPARTEMENT, BATIMENT, ESCALIER, ETAGE, ENTRYCODE, "
            + "INTERPHONE, SOCIETE, ZIPCODE, CITY, LAT, LON";

    /** The address, or null. */
    public AddressInfo getAddressID(int id) throws BasicException {
        return (AddressInfo) findById("SELECT " + ADDRESS_COLUMNS + " FROM ADDRESSES WHERE ID = ?", AddressInfo.getSerializerRead(), id);
    }

    /** All the customers by name, each with its addresses in the order they were added. */
    public List<CustomerInfoExt> getAllCustomers() throws BasicException {
        // A linked map keeps the NAME order of the first query while still letting addresses find
        // their customer by id.
        Map<Integer, CustomerInfoExt> customers = new LinkedHashMap<>();
        for (Object c : new PreparedSentence(s, "SELECT ID, NAME, PHONE FROM CUSTOMERS ORDER BY NAME, ID", null,
                CustomerInfoExt.getSerializerRead()).list(null)) {
            customers.put(((CustomerInfoExt) c).getId(), (CustomerInfoExt) c);
        }
        // Addresses come in ID order, so each customer's list is in the order the addresses were
        // inserted.
        for (Object a : new PreparedSentence(s, "SELECT " + ADDRESS_COLUMNS + " FROM ADDRESSES ORDER BY ID", null,
                AddressInfo.getSerializerRead()).list(null)) {
            CustomerInfoExt customer = customers.get(((AddressInfo) a).getIdCustomer());
            // An address whose customer is not in the map is skipped.
            if (customer != null) {
                customer.getAddresses().add((AddressInfo) a);
            }
        }
        return new ArrayList<>(customers.values());
    }

    /** Adds an address to its customer (setIdCustomer); the address gets its new id, which is returned. */
    public int AddAddressCustomer(AddressInfo address) throws BasicException, SQLException {
        // No transaction is opened here; the insert runs in whatever commit mode the connection is
        // in.
        return insertAddress(s.getConnection(), address);
    }

    /** Adds a customer with its first address; returns {customer id, address id}. */
    public int[] AddCustomer(CustomerInfoExt customer, AddressInfo address) throws BasicException, SQLException {
        Connection con = s.getConnection();
        // Turning off auto-commit makes the customer and its address commit together or not at
        // all.
        con.setAutoCommit(false);
        try {
            int customerId;
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO CUSTOMERS (NAME, PHONE) VALUES (?, ?)",
                    Statement.RETURN_GENERATED_KEYS)) {
                ps.setString(1, customer.getName());
                ps.setString(2, customer.getPhone());
                ps.executeUpdate();
                customerId = generatedKey(ps);
            }
            // The caller's address object receives the new customer id, and insertAddress then
            // gives it its own id.
            address.setIdCustomer(customerId);
            int addressId = insertAddress(con, address);
            con.commit();
            return new int[] {customerId, addressId};
        } catch (SQLException | RuntimeException e) {
            // An address insert that fails also undoes the customer insert; the same exception is
            // then rethrown.
            con.rollback();
            throw e;
        } finally {
            // Runs after both commit and rollback, so the shared connection goes back to
            // auto-commit.
            con.setAutoCommit(true);
        }
    }

    private static int insertAddress(Connection con, AddressInfo a) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO ADDRESSES (CUSTOMER, ADDRESS, APPARTEMENT, BATIMENT, ESCALIER, "
                + "ETAGE, ENTRYCODE, INTERPHONE, SOCIETE, ZIPCODE, CITY, LAT, LON) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            ps.setInt(1, a.getIdCustomer());
            ps.setString(2, a.getAddress());
            ps.setString(3, a.getAppartement());
            ps.setString(4, a.getBatiment());
            ps.setString(5, a.getEscalier());
            ps.setString(6, a.getEtage());
            ps.setString(7, a.getEntryCode());
            ps.setString(8, a.getInterphone());
            ps.setString(9, a.getSociete());
            ps.setString(10, a.getZipCode());
            ps.setString(11, a.getCity());
            // Each coordinate is passed with the other one, so it becomes NULL only when both are
            // zero. Lat 0 with lon 2.35 stores 0 and 2.35, while lat 0 with lon 0 stores two
            // NULLs.
            setCoordinate(ps, 12, a.getLat(), a.getLon());
            setCoordinate(ps, 13, a.getLon(), a.getLat());
            ps.executeUpdate();
            a.setId(generatedKey(ps));
            return a.getId();
        }
    }

    /** A coordinate, NULL when the address has none (0, 0). */
    private static void setCoordinate(PreparedStatement ps, int index, double value, double other) throws SQLException {
        // The test is an exact comparison with zero, so a value such as 0.0001 is stored as given.
        if (value == 0 && other == 0) {
            ps.setNull(index, Types.DOUBLE);
        } else {
            ps.setDouble(index, value);
        }
    }

    private static int generatedKey(PreparedStatement ps) throws SQLException {
        try (ResultSet keys = ps.getGeneratedKeys()) {
            keys.next();
            // Reads the first generated key column of the single inserted row as the new id.
            return keys.getInt(1);
        }
    }
}
