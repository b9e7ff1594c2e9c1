/*
 * Immutable printer setting read by position from eight columns. It exposes a display name, a
 * device name, an address, a connection type, a model type, a width and a number; toString returns
 * the display name for list widgets.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** A configured printer (table PRINTERS); type is "Réseau", "USB" or "Serial". */
public class PrinterInfo {

    private final int id;
    private final String name;
    private final String namePrinter;
    private final String ip;
    private final String type;
    private final String typePrinter;
    private final int width;
    private final int number;

    public PrinterInfo(int id, String name, String namePrinter, String ip, String type, String typePrinter, int width, int number) {
        this.id = id;
        this.name = name;
        this.namePrinter = namePrinter;
        this.ip = ip;
        this.type = type;
        this.typePrinter = typePrinter;
        this.width = width;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNamePrinter() {
        return namePrinter;
    }

    public String getIp() {
        return ip;
    }

    public String getType() {
        return type;
    }

    public String getTypePrinter() {
        return typePrinter;
    }

    /**
     * Returns the width field under this getter name; callers must use getWith, as no other width
     * accessor exists.
     */
    public int getWith() {
        return width;
    }

    public int getNumber() {
        return number;
    }

    public static SerializerRead getSerializerRead() {
        // Column order is id, name, namePrinter, ip, type and typePrinter, then width and number
        // read as ints from columns 7 and 8.
        return dr -> new PrinterInfo(dr.getInt(1), dr.getString(2), dr.getString(3), dr.getString(4),
                dr.getString(5), dr.getString(6), dr.getInt(7), dr.getInt(8));
    }

    @Override
    public String toString() {
        return name;
    }
}
