package com.telvozo.pos.payment;

/** A payment by meal voucher (ticket restaurant). */
public class PaymentInfoTicket extends PaymentInfo {

    public PaymentInfoTicket(double total, double paid) {
        super(total, paid);
    }

    @Override
    public String getName() {
        return "Ticket Resto";
    }
}
