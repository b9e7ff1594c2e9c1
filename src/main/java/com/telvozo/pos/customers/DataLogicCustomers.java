package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.AddressInfo;

/** Delivery customers and their addresses (tables CUSTOMERS, ADDRESSES). */
public class DataLogicCustomers extends BeanFactoryDataSingle {

    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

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

    /** The address, or null. */
    public AddressInfo getAddressID(int id) throws BasicException {
        return (AddressInfo) findById("SELECT ID, CUSTOMER, ADDRESS, APPARTEMENT, BATIMENT, ESCALIER, ETAGE, ENTRYCODE, INTERPHONE, "
                + "SOCIETE, ZIPCODE, CITY, LAT, LON FROM ADDRESSES WHERE ID = ?", AddressInfo.getSerializerRead(), id);
    }
}
