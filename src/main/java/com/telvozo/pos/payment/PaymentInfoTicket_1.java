package com.telvozo.pos.payment;

/** A payment of the given kind ("CB", "cheque", ...). */
public class PaymentInfoTicket_1 extends PaymentInfo {

    private final String name;

    public PaymentInfoTicket_1(double total, String name, double paid) {
        super(total, paid);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
