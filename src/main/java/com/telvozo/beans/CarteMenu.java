package com.telvozo.beans;

/** Menu product-carte row of the catalogue CSV export. */
public class CarteMenu {
}
