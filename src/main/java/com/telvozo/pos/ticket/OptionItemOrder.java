/*
 * Extends the removed-ingredient record with a count, a bold flag and a unit price, so an added
 * option carries the same carte and product ids as its parent. Only the count can change after
 * construction.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * An option added to an ordered product ("Avec ..."), {@code numberOption} times at the unit {@code price} (tax
 * included, 0 when offered); the line price includes it.
 */
public class OptionItemOrder extends ItemOrderInfo {

    private int numberOption;
    private final boolean isBold;
    private final double price;

    public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
            String nameCarte, int numberOption, boolean isBold, double price) {
        super(idCarte, idProduct, supplement, nameSupplement, nameProduct, nameCarte);
        this.numberOption = numberOption;
        this.isBold = isBold;
        this.price = price;
    }

    public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
            String nameCarte, int numberOption, double price) {
        // The shorter constructor delegates with isBold set to false.
        this(idCarte, idProduct, supplement, nameSupplement, nameProduct, nameCarte, numberOption, false, price);
    }

    public int getNumberOption() {
        return numberOption;
    }

    public void setNumberOption(int numberOption) {
        this.numberOption = numberOption;
    }

    public boolean getIsBold() {
        return isBold;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Formats only the unit price through Formats.CURRENCY, not price times numberOption; with
     * price 1.5 and a count of 2 it still shows 1.5 in currency form.
     */
    public String printPrice() {
        return Formats.CURRENCY.formatValue(price);
    }
}
