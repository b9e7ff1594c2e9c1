/*
 * Holds one catalogue product: identity, buy and sell prices, category and per-order-type tax ids,
 * display colour and image path, menu and preparation flags, printer ids, order-type availability
 * flags, and a grid of prices by order type and size. Instances come only from the reader in
 * getSerializerRead, which fills all 37 fields by column position; after that every field but the
 * id can be changed through its setter. Two fields have two getters each that return the same
 * value, so either name can be used. toString returns the name so the object can sit directly in
 * list widgets.
 */
package com.telvozo.pos.ticket;

import com.telvozo.data.loader.SerializerRead;

/**
 * A product of the catalogue (row of PRODUCTS). Prices are tax included, per order type (sp sur place, emp à
 * emporter, lv livraison) and size; taxes are TAXES ids per order type; printers are PRINTERS ids or -1.
 */
public class ProductInfoExt {

    /**
     * Starts at -1 and has no setter, so it changes only when the reader assigns column 1; a
     * default-constructed product keeps -1.
     */
    private int id = -1;
    private String code;
    private String name;
    private double priceBuy;
    /**
     * priceSell is shared by getPriceSell and getM_dPriceSell; setPriceSell changes what both
     * return.
     */
    private double priceSell;
    private int categoryid;
    /**
     * Tax ids are kept as strings rather than ints, unlike categoryid, so comparing them with
     * numeric ids needs a conversion.
     */
    private String taxcategoryid;
    private String taxemp;
    private String taxlv;
    private String color;
    /**
     * color and path are strings read from columns 10 and 11 and kept as given.
     */
    private String path;
    private boolean menu;
    private boolean prepared;
    /**
     * printerID and printerLabel hold printer ids read from columns 14 and 15; hasLabel is a
     * separate flag from column 16, so it is read independently of printerLabel.
     */
    private int printerID;
    private int printerLabel;
    private boolean hasLabel;
    /**
     * Availability flags per order type, read from columns 17 to 19 and exposed through getSp,
     * getEmp and getLv rather than is-style getters.
     */
    private boolean sp;
    private boolean emp;
    private boolean lv;
    /**
     * many_size and different_price are read from columns 20 and 21, just before the price columns
     * that follow.
     */
    private boolean many_size;
    private boolean different_price;
    /**
     * One price per order type, from columns 22 to 24.
     */
    private double price_sp;
    private double price_emp;
    private double price_lv;
    /**
     * One price per size, from columns 25 to 27, independent of order type.
     */
    private double price_junior;
    private double price_senior;
    private double price_mega;
    /**
     * Nine prices, one for each order type and size pair, from columns 28 to 36, grouped by order
     * type (sp, then emp, then lv), each with junior, senior and mega.
     */
    private double price_sp_junior;
    private double price_sp_senior;
    private double price_sp_mega;
    private double price_emp_junior;
    private double price_emp_senior;
    private double price_emp_mega;
    private double price_lv_junior;
    private double price_lv_senior;
    private double price_lv_mega;
    /**
     * Display order from column 37, the last one read.
     */
    private int order_item;

    /**
     * Builds each product from a row by fixed position, 1 to 37, in field declaration order;
     * adding, removing or reordering a selected column shifts every field after it, and booleans
     * and doubles would then receive the wrong data.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            ProductInfoExt p = new ProductInfoExt();
            p.id = dr.getInt(1);
            p.code = dr.getString(2);
            p.name = dr.getString(3);
            p.priceBuy = dr.getDouble(4);
            p.priceSell = dr.getDouble(5);
            p.categoryid = dr.getInt(6);
            p.taxcategoryid = dr.getString(7);
            p.taxemp = dr.getString(8);
            p.taxlv = dr.getString(9);
            p.color = dr.getString(10);
            p.path = dr.getString(11);
            p.menu = dr.getBoolean(12);
            p.prepared = dr.getBoolean(13);
            p.printerID = dr.getInt(14);
            p.printerLabel = dr.getInt(15);
            p.hasLabel = dr.getBoolean(16);
            p.sp = dr.getBoolean(17);
            p.emp = dr.getBoolean(18);
            p.lv = dr.getBoolean(19);
            p.many_size = dr.getBoolean(20);
            p.different_price = dr.getBoolean(21);
            p.price_sp = dr.getDouble(22);
            p.price_emp = dr.getDouble(23);
            p.price_lv = dr.getDouble(24);
            p.price_junior = dr.getDouble(25);
            p.price_senior = dr.getDouble(26);
            p.price_mega = dr.getDouble(27);
            p.price_sp_junior = dr.getDouble(28);
            p.price_sp_senior = dr.getDouble(29);
            p.price_sp_mega = dr.getDouble(30);
            p.price_emp_junior = dr.getDouble(31);
            p.price_emp_senior = dr.getDouble(32);
            p.price_emp_mega = dr.getDouble(33);
            p.price_lv_junior = dr.getDouble(34);
            p.price_lv_senior = dr.getDouble(35);
            p.price_lv_mega = dr.getDouble(36);
            p.order_item = dr.getInt(37);
            return p;
        };
    }

    public int getID() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * Setters change only this in-memory object; the class has no write path of its own.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPriceBuy() {
        return priceBuy;
    }

    public void setPriceBuy(double priceBuy) {
        this.priceBuy = priceBuy;
    }

    public double getPriceSell() {
        return priceSell;
    }

    /**
     * Alias of getPriceSell over the same field.
     */
    public double getM_dPriceSell() {
        return priceSell;
    }

    public void setPriceSell(double priceSell) {
        this.priceSell = priceSell;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getTaxcategoryid() {
        return taxcategoryid;
    }

    /**
     * Alias of getTaxcategoryid over the same field.
     */
    public String getTaxCategoryID() {
        return taxcategoryid;
    }

    public void setTaxcategoryid(String taxcategoryid) {
        this.taxcategoryid = taxcategoryid;
    }

    public String getTaxemp() {
        return taxemp;
    }

    public void setTaxemp(String taxemp) {
        this.taxemp = taxemp;
    }

    public String getTaxlv() {
        return taxlv;
    }

    public void setTaxlv(String taxlv) {
        this.taxlv = taxlv;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isMenu() {
        return menu;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
    }

    /**
     * Returns the label flag read from column 16, not derived from printerLabel.
     */
    public boolean isHasLabel() {
        return hasLabel;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    /**
     * Boolean getters here mix get and is prefixes; callers must use the exact names, such as
     * getSp and isMany_size.
     */
    public boolean getSp() {
        return sp;
    }

    public void setSp(boolean sp) {
        this.sp = sp;
    }

    public boolean getEmp() {
        return emp;
    }

    public void setEmp(boolean emp) {
        this.emp = emp;
    }

    public boolean getLv() {
        return lv;
    }

    public void setLv(boolean lv) {
        this.lv = lv;
    }

    public boolean isMany_size() {
        return many_size;
    }

    public void setMany_size(boolean many_size) {
        this.many_size = many_size;
    }

    public boolean isDifferent_price() {
        return different_price;
    }

    public void setDifferent_price(boolean different_price) {
        this.different_price = different_price;
    }

    /**
     * The price accessors only store and return values; nothing here chooses among them by order
     * type or size.
     */
    public double getPrice_sp() {
        return price_sp;
    }

    public void setPrice_sp(double price_sp) {
        this.price_sp = price_sp;
    }

    public double getPrice_emp() {
        return price_emp;
    }

    public void setPrice_emp(double price_emp) {
        this.price_emp = price_emp;
    }

    public double getPrice_lv() {
        return price_lv;
    }

    public void setPrice_lv(double price_lv) {
        this.price_lv = price_lv;
    }

    public double getPrice_junior() {
        return price_junior;
    }

    public void setPrice_junior(double price_junior) {
        this.price_junior = price_junior;
    }

    public double getPrice_senior() {
        return price_senior;
    }

    public void setPrice_senior(double price_senior) {
        this.price_senior = price_senior;
    }

    public double getPrice_mega() {
        return price_mega;
    }

    public void setPrice_mega(double price_mega) {
        this.price_mega = price_mega;
    }

    public double getPrice_sp_junior() {
        return price_sp_junior;
    }

    public void setPrice_sp_junior(double price_sp_junior) {
        this.price_sp_junior = price_sp_junior;
    }

    public double getPrice_sp_senior() {
        return price_sp_senior;
    }

    public void setPrice_sp_senior(double price_sp_senior) {
        this.price_sp_senior = price_sp_senior;
    }

    public double getPrice_sp_mega() {
        return price_sp_mega;
    }

    public void setPrice_sp_mega(double price_sp_mega) {
        this.price_sp_mega = price_sp_mega;
    }

    public double getPrice_emp_junior() {
        return price_emp_junior;
    }

    public void setPrice_emp_junior(double price_emp_junior) {
        this.price_emp_junior = price_emp_junior;
    }

    public double getPrice_emp_senior() {
        return price_emp_senior;
    }

    public void setPrice_emp_senior(double price_emp_senior) {
        this.price_emp_senior = price_emp_senior;
    }

    public double getPrice_emp_mega() {
        return price_emp_mega;
    }

    public void setPrice_emp_mega(double price_emp_mega) {
        this.price_emp_mega = price_emp_mega;
    }

    public double getPrice_lv_junior() {
        return price_lv_junior;
    }

    public void setPrice_lv_junior(double price_lv_junior) {
        this.price_lv_junior = price_lv_junior;
    }

    public double getPrice_lv_senior() {
        return price_lv_senior;
    }

    public void setPrice_lv_senior(double price_lv_senior) {
        this.price_lv_senior = price_lv_senior;
    }

    public double getPrice_lv_mega() {
        return price_lv_mega;
    }

    public void setPrice_lv_mega(double price_lv_mega) {
        this.price_lv_mega = price_lv_mega;
    }

    public int getOrder_item() {
        return order_item;
    }

    public void setOrder_item(int order_item) {
        this.order_item = order_item;
    }

    /**
     * Returns the name field as is, so list displays show the product name.
     */
    @Override
    public String toString() {
        return name;
    }
}
