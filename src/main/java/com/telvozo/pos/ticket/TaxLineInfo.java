/*
 * Carries one rate's tax-free sum and tax amount, as TicketInfo.getTaxes builds them. It derives
 * the tax-inclusive sum and the formatted strings from those two stored values.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/** The amounts of one VAT rate on a ticket: base HT, VAT, base TTC. */
public class TaxLineInfo {

    private final TaxInfo tax;
    private final double sumHT;
    private final double amount;

    public TaxLineInfo(TaxInfo tax, double sumHT, double amount) {
        this.tax = tax;
        this.sumHT = sumHT;
        this.amount = amount;
    }

    public String getId() {
        return tax.getId();
    }

    public String getName() {
        return tax.getName();
    }

    public double getSumHT() {
        return sumHT;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Recomputed on each call from the two stored amounts: 10.00 + 1.00 gives 11.00.
     */
    public double getSumTTC() {
        return sumHT + amount;
    }

    public String printSumHT() {
        return printThisDoubleAsAmount(sumHT);
    }

    public String printAmount() {
        return printThisDoubleAsAmount(amount);
    }

    public String printSumTTC() {
        return printThisDoubleAsAmount(getSumTTC());
    }

    /**
     * Static, so other code can format any amount the same way as these lines through the shared
     * currency format.
     */
    public static String printThisDoubleAsAmount(double value) {
        return Formats.CURRENCY.formatValue(value);
    }
}
