package com.telvozo.beans;

/** Product-ingredient row of the catalogue CSV export. */
public class ProdustIngredientRelation {
}
