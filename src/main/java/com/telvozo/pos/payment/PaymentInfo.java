package com.telvozo.pos.payment;

import com.telvozo.format.Formats;

/** A payment of a ticket: {@code total} is the part of the ticket it settles, {@code paid} what was tendered. */
public abstract class PaymentInfo {

    private final double total;
    private final double paid;

    protected PaymentInfo(double total, double paid) {
        this.total = total;
        this.paid = paid;
    }

    public abstract String getName();

    public double getTotal() {
        return total;
    }

    public double getPaid() {
        return paid;
    }

    public double getChange() {
        return paid - total;
    }

    public String printPaid() {
        return Formats.CURRENCY.formatValue(paid);
    }
}
