package com.telvozo.beans;

/** Product-option group row of the catalogue CSV export. */
public class ProductSupplementsRelation {
}
