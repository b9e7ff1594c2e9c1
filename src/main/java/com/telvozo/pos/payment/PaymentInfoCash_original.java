/*
 * A cash payment named by the fixed string "cash"; total, paid and change come from PaymentInfo.
 */
package com.telvozo.pos.payment;

/** A cash payment. */
public class PaymentInfoCash_original extends PaymentInfo {

    public PaymentInfoCash_original(double total, double paid) {
        super(total, paid);
    }

    @Override
    public String getName() {
        return "cash";
    }
}
