/*
 * Pairs a name with a total that is only exposed as text formatted by the shared currency format,
 * never as a number.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/** Turnover of one employee, for the closing report. */
public class UserCaisseInfo {

    private final String name;
    private final double total;

    public UserCaisseInfo(String name, double total) {
        this.name = name;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(total);
    }
}
