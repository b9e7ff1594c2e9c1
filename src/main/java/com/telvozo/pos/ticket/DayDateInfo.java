/*
 * Immutable statistics row for one day, read by position from a query returning order count,
 * turnover and the day as a timestamp.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;
import java.util.Date;

/** Statistics row: orders and turnover of one day. */
public class DayDateInfo {

    private final int orders;
    private final double turnover;
    private final Date day;

    public DayDateInfo(int orders, double turnover, Date day) {
        this.orders = orders;
        this.turnover = turnover;
        this.day = day;
    }

    /**
     * Returns the day value read from column 3; the order count has no getter and shows only
     * through toString.
     */
    public Date getHour() {
        return day;
    }

    public double getTurnover() {
        return turnover;
    }

    public static SerializerRead getSerializerRead() {
        return dr -> new DayDateInfo(dr.getInt(1), dr.getDouble(2), dr.getTimestamp(3));
    }

    @Override
    public String toString() {
        return day + ": " + orders + " commandes, " + turnover;
    }
}
