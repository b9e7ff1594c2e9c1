/*
 * Holds one room row, with the id from column 1 and the name from column 2, built only through the
 * reader from getSerializerRead.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** A dining room (table SALLES). */
public class SALLEINFO {

    /**
     * Starts at -1 and has no setter, so only the reader changes it.
     */
    private int id = -1;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static SerializerRead getSerializerRead() {
        return dr -> {
            SALLEINFO s = new SALLEINFO();
            s.id = dr.getInt(1);
            s.name = dr.getString(2);
            return s;
        };
    }
}
