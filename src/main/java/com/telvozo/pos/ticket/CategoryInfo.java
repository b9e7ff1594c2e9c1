/*
 * Holds one category row, built only through the reader from getSerializerRead since the class has
 * no explicit constructor; every field but the id can later be changed through setters.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** Product category (table CATEGORIES). */
public class CategoryInfo {

    /**
     * No setter exists for the id, so it stays 0 unless the reader assigns it.
     */
    private int id;
    private String name;
    private String path;
    private String color;
    private int ordercategory;

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getOrdercategory() {
        return ordercategory;
    }

    public void setOrdercategory(int ordercategory) {
        this.ordercategory = ordercategory;
    }

    /**
     * Columns are read by position: 1 id, 2 name, 3 path, 4 colour, 5 display order, so the query
     * must select them in that order.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            CategoryInfo c = new CategoryInfo();
            c.id = dr.getInt(1);
            c.name = dr.getString(2);
            c.path = dr.getString(3);
            c.color = dr.getString(4);
            c.ordercategory = dr.getInt(5);
            return c;
        };
    }

    @Override
    public String toString() {
        return name;
    }
}
