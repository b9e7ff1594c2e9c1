/*
 * Cuts each of two lines to the display width and hands them to DeviceTicket, which shows them
 * only when a display is configured; clear sends two empty lines.
 */
package com.telvozo.pos.printer;

import com.telvozo.pos.ticket.TicketInfo;

/** The customer display of the till: two lines of {@value DeviceTicket#DISPLAY_WIDTH} characters. */
public class DisplayCustomer {

    private final DeviceTicket device;

    public DisplayCustomer(DeviceTicket device) {
        this.device = device;
    }

    public void display(String line1, String line2, TicketInfo ticket) {
        device.writeDisplay(fit(line1), fit(line2));
    }

    public void clear() {
        device.writeDisplay("", "");
    }

    /**
     * Longer lines are cut and shorter ones are passed as they are: a 25-character line keeps its
     * first 20 characters. A null line throws.
     */
    private static String fit(String line) {
        return line.length() > DeviceTicket.DISPLAY_WIDTH ? line.substring(0, DeviceTicket.DISPLAY_WIDTH) : line;
    }
}
