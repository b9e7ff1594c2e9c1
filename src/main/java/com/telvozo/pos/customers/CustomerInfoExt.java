/*
 * Holds a customer row read by the SerializerRead below, which takes ID, NAME and PHONE from
 * columns 1 to 3. The address list starts empty and is filled by
 * DataLogicCustomers.getAllCustomers.
 */
package com.telvozo.pos.customers;

import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

/** Delivery customer (table CUSTOMERS) with its addresses. */
public class CustomerInfoExt {

    private int id;
    private String name;
    private String phone;
    /**
     * getAddresses returns this list itself, so adding to it changes the customer.
     */
    private final List<AddressInfo> addresses = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<AddressInfo> getAddresses() {
        return addresses;
    }

    public String printName() {
        // The name is encoded before it goes into XML output.
        return StringUtils.encodeXML(name);
    }

    public static SerializerRead getSerializerRead() {
        return dr -> {
            CustomerInfoExt c = new CustomerInfoExt();
            // getInt returns an Integer that is unboxed here, so a NULL ID would throw
            // NullPointerException.
            c.id = dr.getInt(1);
            c.name = dr.getString(2);
            c.phone = dr.getString(3);
            return c;
        };
    }
}
