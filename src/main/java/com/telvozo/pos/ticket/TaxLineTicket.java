package com.telvozo.pos.ticket;

/** The amounts of one VAT rate of a stored ticket (DataLogicSales.getTaxByTicket). */
public class TaxLineTicket {
}
