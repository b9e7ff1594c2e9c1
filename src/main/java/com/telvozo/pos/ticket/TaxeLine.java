package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/** The amounts of one VAT rate over a cash session, for its closing (Z). */
public class TaxeLine {

    private String id;
    private String name;
    private double ht;
    private double tax;
    private double total;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getHt() {
        return ht;
    }

    public void setHt(double ht) {
        this.ht = ht;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double getTotal() {
        return total;
    }

    /** Columns: tax id, tax name, amount before tax, tax, total. */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            TaxeLine line = new TaxeLine();
            line.id = dr.getString(1);
            line.name = dr.getString(2);
            line.ht = dr.getDouble(3);
            line.tax = dr.getDouble(4);
            line.total = dr.getDouble(5);
            return line;
        };
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
