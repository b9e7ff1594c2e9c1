package com.telvozo.beans;

/** Product-option group row of the catalogue CSV export (table PRODUCTS_SUPPLEMENTS). */
public class ProductSupplementsRelation {

    private final int product;
    private final int supplement;

    public ProductSupplementsRelation(int product, int supplement) {
        this.product = product;
        this.supplement = supplement;
    }

    public int getProduct() {
        return product;
    }

    public int getSupplement() {
        return supplement;
    }
}
