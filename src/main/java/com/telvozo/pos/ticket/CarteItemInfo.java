package com.telvozo.pos.ticket;

/** Carte-product row of the catalogue CSV export. */
public class CarteItemInfo {
}
