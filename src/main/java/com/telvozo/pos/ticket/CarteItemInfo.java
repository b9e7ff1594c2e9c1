package com.telvozo.pos.ticket;

/** Carte-product row of the catalogue CSV export (table CARTE_ITEMS): a product offered in a carte. */
public class CarteItemInfo {

    private final int carte;
    private final int product;

    public CarteItemInfo(int carte, int product) {
        this.carte = carte;
        this.product = product;
    }

    public int getCarte() {
        return carte;
    }

    public int getProduct() {
        return product;
    }
}
