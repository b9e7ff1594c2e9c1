/*
 * Immutable statistics row read by position, column 1 as the order type and column 2 as its count;
 * for type T and 8 orders, toString gives "T: 8".
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** Statistics row: number of orders of one order type. */
public class OrderStatisticInfo {

    private final String type;
    private final int quantity;

    public OrderStatisticInfo(String type, int quantity) {
        this.type = type;
        this.quantity = quantity;
    }

    public String getType() {
        return type;
    }

    public int getQuantity() {
        return quantity;
    }

    public static SerializerRead getSerializerRead() {
        return dr -> new OrderStatisticInfo(dr.getString(1), dr.getInt(2));
    }

    @Override
    public String toString() {
        return type + ": " + quantity;
    }
}
