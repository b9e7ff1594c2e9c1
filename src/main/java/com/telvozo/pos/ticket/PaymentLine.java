package com.telvozo.pos.ticket;

/** Turnover of one payment type (cash, CB, cheque...), for the closing report. */
public class PaymentLine {

    private final String paymentType;
    private final double paymentValue;

    public PaymentLine(String paymentType, double paymentValue) {
        this.paymentType = paymentType;
        this.paymentValue = paymentValue;
    }

    public String getM_PaymentType() {
        return paymentType;
    }

    public double getM_PaymentValue() {
        return paymentValue;
    }
}
