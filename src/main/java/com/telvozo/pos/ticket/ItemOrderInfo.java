/*
 * Immutable record of one removed ingredient on an order line. It carries the carte and product
 * ids, a supplement number and the three matching names; OptionItemOrder extends it for added
 * options.
 */
package com.telvozo.pos.ticket;

/** An ingredient taken out of an ordered product ("Sans ..."), inside a menu carte or not (ids -1). */
public class ItemOrderInfo {

    /**
     * Set once in the constructor; with no setters, a changed item needs a new object.
     */
    private final int idCarte;
    private final int idProduct;
    private final int supplement;
    private final String nameSupplement;
    private final String nameProduct;
    private final String nameCarte;

    public ItemOrderInfo(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
            String nameCarte) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public int getSupplement() {
        return supplement;
    }

    public String getNameSupplement() {
        return nameSupplement;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public String getNameCarte() {
        return nameCarte;
    }
}
