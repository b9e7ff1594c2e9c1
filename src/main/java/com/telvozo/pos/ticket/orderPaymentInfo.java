package com.telvozo.pos.ticket;

/** Payment of an order, for the monthly history. */
public class orderPaymentInfo {
}
