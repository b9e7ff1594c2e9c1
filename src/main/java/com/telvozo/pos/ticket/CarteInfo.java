/*
 * Wraps one carte row as a fixed id and a renamable name. The reader from getSerializerRead fills
 * them from columns 1 and 2, and toString yields the bare name so list widgets can show the object
 * itself.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** A carte (course of a menu: Plat, Dessert...), table CARTES. */
public class CarteInfo {

    private final int id;
    private String name;

    public CarteInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds each carte from a row by position: column 1 as the int id, column 2 as the name.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> new CarteInfo(dr.getInt(1), dr.getString(2));
    }

    @Override
    public String toString() {
        return name;
    }
}
