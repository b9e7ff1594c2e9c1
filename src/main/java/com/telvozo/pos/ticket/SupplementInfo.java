/*
 * Holds one supplement group row: id, name, type, whether it has options, option bounds, a bold
 * flag and display order. Instances are created only through the reader in getSerializerRead;
 * afterwards every field but id and type can be changed through setters.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** Group of options or of ingredients (table SUPPLEMENTS). */
public class SupplementInfo {

    private int id;
    private String name;
    private String type;
    private boolean has_options;
    /**
     * min_options and max_options are plain ints from columns 5 and 6, stored as read.
     */
    private int min_options;
    private int max_options;
    private boolean isBold;
    private int orderSupplement;

    /**
     * The id is read only through getiD, spelled with a lower-case i; there is no setter.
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

    /** "ingredient" or "option" (SUPPLEMENTS.TYPE), as read. */
    public String getType() {
        return type;
    }

    public boolean getHas_options() {
        return has_options;
    }

    public void setHas_options(boolean has_options) {
        this.has_options = has_options;
    }

    public int getMin_options() {
        return min_options;
    }

    public void setMin_options(int min_options) {
        this.min_options = min_options;
    }

    public int getMax_options() {
        return max_options;
    }

    public void setMax_options(int max_options) {
        this.max_options = max_options;
    }

    public boolean getIsBold() {
        return isBold;
    }

    public void setIsBold(boolean isBold) {
        this.isBold = isBold;
    }

    public int getOrderSupplement() {
        return orderSupplement;
    }

    public void setOrderSupplement(int orderSupplement) {
        this.orderSupplement = orderSupplement;
    }

    /**
     * Maps columns by position: 1 id, 2 name, 3 type, 4 has_options as boolean, 5 and 6 bounds, 7
     * bold flag, 8 display order; any change to the query's column order shifts these.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            SupplementInfo s = new SupplementInfo();
            s.id = dr.getInt(1);
            s.name = dr.getString(2);
            s.type = dr.getString(3);
            s.has_options = dr.getBoolean(4);
            s.min_options = dr.getInt(5);
            s.max_options = dr.getInt(6);
            s.isBold = dr.getBoolean(7);
            s.orderSupplement = dr.getInt(8);
            return s;
        };
    }

    @Override
    public String toString() {
        return name;
    }
}
