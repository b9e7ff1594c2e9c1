package com.telvozo.beans;

/** Menu product-carte row of the catalogue CSV export (table CARTE_MENUS), with the carte's place in the menu. */
public class CarteMenu {

    private final int product;
    private final int carte;
    private final int orderCarte;

    public CarteMenu(int product, int carte, int orderCarte) {
        this.product = product;
        this.carte = carte;
        this.orderCarte = orderCarte;
    }

    public int getProduct() {
        return product;
    }

    public int getCarte() {
        return carte;
    }

    public int getOrderCarte() {
        return orderCarte;
    }
}
