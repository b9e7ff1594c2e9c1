/*
 * Immutable statistics row for one hour of the day, read by position: column 1 order count, column
 * 2 turnover, column 3 hour.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** Statistics row: orders and turnover of one hour of the day. */
public class HourInfo {

    private final int orders;
    private final double turnover;
    private final int hour;

    public HourInfo(int orders, double turnover, int hour) {
        this.orders = orders;
        this.turnover = turnover;
        this.hour = hour;
    }

    public int getHour() {
        return hour;
    }

    public double getTurnover() {
        return turnover;
    }

    public static SerializerRead getSerializerRead() {
        return dr -> new HourInfo(dr.getInt(1), dr.getDouble(2), dr.getInt(3));
    }

    @Override
    public String toString() {
        // Example: hour 14, 12 orders and turnover 356.5 print as "14h: 12 commandes, 356.5".
        return hour + "h: " + orders + " commandes, " + turnover;
    }
}
