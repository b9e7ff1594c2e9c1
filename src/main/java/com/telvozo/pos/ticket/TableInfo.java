/*
 * Holds one table of the floor plan as read from a database row through the serializer. Its seat
 * count, number and x/y position can be changed after construction, while its id, type,
 * availability and extra value stay fixed once built.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** A table of the floor plan (table RESTO_TABLES); type is "rectangle", "cercle", "comptoir" or "plante". */
public class TableInfo {

    private final int id;
    private int number;
    private final String type;
    private int number_person;
    private int x;
    private int y;
    private final boolean available;
    private final int extra;

    public TableInfo(int id, int number, String type, int number_person, int x, int y, boolean available, int extra) {
        this.id = id;
        this.number = number;
        this.type = type;
        this.number_person = number_person;
        this.x = x;
        this.y = y;
        this.available = available;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public int getNumber_person() {
        return number_person;
    }

    public void setNumber_person(int number_person) {
        this.number_person = number_person;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isAvailable() {
        return available;
    }

    public static SerializerRead getSerializerRead() {
        // Maps the row's columns 1 and 3 to 9, in order, onto the constructor arguments. Column 2
        // is not read, so any query that feeds this reader must keep that column layout.
        return dr -> new TableInfo(dr.getInt(1), dr.getInt(3), dr.getString(4), dr.getInt(5),
                dr.getInt(6), dr.getInt(7), dr.getBoolean(8), dr.getInt(9));
    }
}
