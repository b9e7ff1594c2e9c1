/*
 * Holds a delivery driver's id and name, built from a result row by the serializer; toString gives
 * the bare name, so a list showing these objects shows the name.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** Delivery driver (table LIVREURS). */
public class LivreurInfo {

    private final int id;
    private final String name;

    public LivreurInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static SerializerRead getSerializerRead() {
        // Column 1 is the id and column 2 the name.
        return dr -> new LivreurInfo(dr.getInt(1), dr.getString(2));
    }

    @Override
    public String toString() {
        return name;
    }
}
