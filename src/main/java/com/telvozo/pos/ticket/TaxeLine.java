package com.telvozo.pos.ticket;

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

    public void setTotal(double total) {
        this.total = total;
    }
}
