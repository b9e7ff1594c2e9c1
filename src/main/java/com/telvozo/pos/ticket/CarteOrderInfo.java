package com.telvozo.pos.ticket;

/** A carte attached to a menu product, with its position in the menu. */
public class CarteOrderInfo {

    private final int id;
    private final String name;
    private int orderCarte;

    public CarteOrderInfo(int id, String name, int orderCarte) {
        this.id = id;
        this.name = name;
        this.orderCarte = orderCarte;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderCarte() {
        return orderCarte;
    }

    public void setOrderCarte(int orderCarte) {
        this.orderCarte = orderCarte;
    }
}
