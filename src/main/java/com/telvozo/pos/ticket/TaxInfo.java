/*
 * Holds one tax rate read from a three-column row (id, name, rate), with every field fixed once
 * built.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** A VAT rate (row of TAXES); {@code rate} is a fraction (0.1 for 10 %). */
public class TaxInfo {

    private final String id;
    private final String name;
    private final double rate;

    public TaxInfo(String id, String name, double rate) {
        this.id = id;
        this.name = name;
        this.rate = rate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRate() {
        return rate;
    }

    public static SerializerRead getSerializerRead() {
        // Reads columns 1, 2 and 3 in constructor order.
        return dr -> new TaxInfo(dr.getString(1), dr.getString(2), dr.getDouble(3));
    }

    @Override
    public String toString() {
        return name;
    }
}
