package com.telvozo.pos.payment;

/** Settings of a payment means (JPanelConfigParams keeps a map of them). */
public interface PaymentConfiguration {
}
