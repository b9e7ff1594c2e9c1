package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** Statistics row: orders and turnover of one day of the month or one month of the year. */
public class IntegerDateInfo {

    private final int orders;
    private final double turnover;
    private final int value;

    public IntegerDateInfo(int orders, double turnover, int value) {
        this.orders = orders;
        this.turnover = turnover;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public double getTurnover() {
        return turnover;
    }

    public static SerializerRead getSerializerRead() {
        return dr -> new IntegerDateInfo(dr.getInt(1), dr.getDouble(2), dr.getInt(3));
    }

    @Override
    public String toString() {
        return value + ": " + orders + " commandes, " + turnover;
    }
}
