package com.telvozo.beans;

/** Product-ingredient row of the catalogue CSV export (table PRODUCTS_INGREDIENTS). */
public class ProdustIngredientRelation {

    private final int product;
    private final int ingredient;

    public ProdustIngredientRelation(int product, int ingredient) {
        this.product = product;
        this.ingredient = ingredient;
    }

    public int getProduct() {
        return product;
    }

    public int getIngredient() {
        return ingredient;
    }
}
