/*
 * Holds one order row for JavaFX tables as seven string properties, each holding text already
 * formatted by whoever builds the row. The accessors follow the JavaFX pattern of name plus
 * "Property", which PropertyValueFactory looks up by name, so renaming one would break any column
 * bound through that name.
 */
package com.telvozo.pos.ticket;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/** Row of the order tables (suivi, invoice, reprint). */
public class TicketInfoView {

    private final StringProperty numOrder;
    private final StringProperty dateOrder;
    private final StringProperty hourOrder;
    private final StringProperty typeOrder;
    private final StringProperty etatOrder;
    private final StringProperty totalOrder;
    private final StringProperty serveurOrder;

    public TicketInfoView(String numOrder, String dateOrder, String hourOrder, String typeOrder, String etatOrder,
            String totalOrder, String serveurOrder) {
        // Each given string, null included, becomes the initial value of its own property. Nothing
        // is parsed or formatted here, and later changes made through a property are seen by
        // anything bound to it.
        this.numOrder = new SimpleStringProperty(numOrder);
        this.dateOrder = new SimpleStringProperty(dateOrder);
        this.hourOrder = new SimpleStringProperty(hourOrder);
        this.typeOrder = new SimpleStringProperty(typeOrder);
        this.etatOrder = new SimpleStringProperty(etatOrder);
        this.totalOrder = new SimpleStringProperty(totalOrder);
        this.serveurOrder = new SimpleStringProperty(serveurOrder);
    }

    public StringProperty numOrderProperty() {
        return numOrder;
    }

    public StringProperty dateOrderProperty() {
        return dateOrder;
    }

    public StringProperty hourOrderProperty() {
        return hourOrder;
    }

    public StringProperty typeOrderProperty() {
        return typeOrder;
    }

    public StringProperty etatOrderProperty() {
        return etatOrder;
    }

    public StringProperty totalOrderProperty() {
        return totalOrder;
    }

    public StringProperty serveurOrderProperty() {
        return serveurOrder;
    }
}
