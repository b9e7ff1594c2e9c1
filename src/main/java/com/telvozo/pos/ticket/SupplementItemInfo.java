/*
 * Holds one item of a supplement group with three prices, the owning group's id and a display
 * order. It is built only through the reader from getSerializerRead, and afterwards every field
 * except its id can be changed through setters.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** One option or ingredient of a group (table SUPPLEMENT_ITEMS). */
public class SupplementItemInfo {

    private int id;
    private String name;
    /**
     * price, price2 and price3 are three independent doubles from columns 3 to 5; this class does
     * not pick among them.
     */
    private double price;
    private double price2;
    private double price3;
    private int id_supplement;
    private int orderItem;

    /**
     * The id is read only through getiD and has no setter.
     */
    public int getiD() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice2() {
        return price2;
    }

    public void setPrice2(double price2) {
        this.price2 = price2;
    }

    public double getPrice3() {
        return price3;
    }

    public void setPrice3(double price3) {
        this.price3 = price3;
    }

    public int getId_supplement() {
        return id_supplement;
    }

    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }

    public int getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(int orderItem) {
        this.orderItem = orderItem;
    }

    /**
     * Maps columns by position: 1 id, 2 name, 3 to 5 prices, 6 group id, 7 display order.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            SupplementItemInfo s = new SupplementItemInfo();
            s.id = dr.getInt(1);
            s.name = dr.getString(2);
            s.price = dr.getDouble(3);
            s.price2 = dr.getDouble(4);
            s.price3 = dr.getDouble(5);
            s.id_supplement = dr.getInt(6);
            s.orderItem = dr.getInt(7);
            return s;
        };
    }
}
