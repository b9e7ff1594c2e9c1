package com.telvozo.pos.ticket;

import java.util.List;

/** Print-time group of a menu line: the products chosen in one carte (see TicketLineInfo.getSupplementsMenu). */
public class CarteOrder {

    private final int id;
    private final String name;
    private final List<ProductOrder> listProducts;

    public CarteOrder(int id, String name, List<ProductOrder> listProducts) {
        this.id = id;
        this.name = name;
        this.listProducts = listProducts;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ProductOrder> getListProducts() {
        return listProducts;
    }
}
