/*
 * Immutable holder of one product's id and name with two string lists, removed ingredients and
 * added options, used when printing a carte.
 */
package com.telvozo.pos.ticket;

import java.util.List;

/** Print-time product of a CarteOrder with the names of its removed ingredients and added options. */
public class ProductOrder {

    private final int id;
    private final String name;
    /**
     * Both lists are stored and returned as the same objects passed in, so a caller that changes a
     * list changes this product too.
     */
    private final List<String> listIngredient;
    private final List<String> listOptions;

    public ProductOrder(int id, String name, List<String> listIngredient, List<String> listOptions) {
        this.id = id;
        this.name = name;
        this.listIngredient = listIngredient;
        this.listOptions = listOptions;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getListIngredient() {
        return listIngredient;
    }

    public List<String> getListOptions() {
        return listOptions;
    }
}
