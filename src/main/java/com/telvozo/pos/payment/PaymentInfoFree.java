package com.telvozo.pos.payment;

/** A payment by credit note (avoir). */
public class PaymentInfoFree extends PaymentInfo {

    public PaymentInfoFree(double total, double paid) {
        super(total, paid);
    }

    @Override
    public String getName() {
        return "Avoir";
    }
}
