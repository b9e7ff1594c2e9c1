package com.telvozo.pos.printer;

import com.telvozo.pos.forms.DataLogicSystem;

/**
 * The printer of ticket templates of the program this one comes from. Tickets here are laid out by
 * {@link PrinterHelper}; the one screen that makes a TicketParser prints nothing through it.
 */
public class TicketParser {

    public TicketParser(DeviceTicket device, DataLogicSystem system) {
    }
}
