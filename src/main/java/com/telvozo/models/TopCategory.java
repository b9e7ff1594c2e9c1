package com.telvozo.models;

/** One of the five best-selling categories: quantity sold and amount before tax. */
public class TopCategory {

    private final String name;
    private final int quantity;
    private final Double amount;

    public TopCategory(String name, int quantity, Double amount) {
        this.name = name;
        this.quantity = quantity;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return name + ": " + quantity + " (" + amount + ")";
    }
}
