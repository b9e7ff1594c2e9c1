/*
 * Holds one delivery order row for JavaFX tables as eight string properties, adding the prevue,
 * customer, payment and livreur columns to number, hour, total and serveur. The accessors follow
 * the JavaFX pattern of name plus "Property", which PropertyValueFactory looks up by name, so
 * their names must match the columns that bind to them.
 */
package com.telvozo.pos.ticket;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/** Row of the delivery orders table (suivi). */
public class TicketInfoViewLV {

    private final StringProperty numOrder;
    private final StringProperty hourOrder;
    private final StringProperty prevueOrder;
    private final StringProperty customerOrder;
    private final StringProperty paymentOrder;
    private final StringProperty totalOrder;
    private final StringProperty serveurOrder;
    private final StringProperty livreurOrder;

    public TicketInfoViewLV(String numOrder, String hourOrder, String prevueOrder, String customerOrder,
            String paymentOrder, String totalOrder, String serveurOrder, String livreurOrder) {
        // Each given string, null included, becomes the initial value of its own property, with no
        // parsing or formatting. Later changes made through a property reach the table cells bound
        // to it.
        this.numOrder = new SimpleStringProperty(numOrder);
        this.hourOrder = new SimpleStringProperty(hourOrder);
        this.prevueOrder = new SimpleStringProperty(prevueOrder);
        this.customerOrder = new SimpleStringProperty(customerOrder);
        this.paymentOrder = new SimpleStringProperty(paymentOrder);
        this.totalOrder = new SimpleStringProperty(totalOrder);
        this.serveurOrder = new SimpleStringProperty(serveurOrder);
        this.livreurOrder = new SimpleStringProperty(livreurOrder);
    }

    public StringProperty numOrderProperty() {
        return numOrder;
    }

    public StringProperty hourOrderProperty() {
        return hourOrder;
    }

    public StringProperty prevueOrderProperty() {
        return prevueOrder;
    }

    public StringProperty customerOrderProperty() {
        return customerOrder;
    }

    public StringProperty paymentOrderProperty() {
        return paymentOrder;
    }

    public StringProperty totalOrderProperty() {
        return totalOrder;
    }

    public StringProperty serveurOrderProperty() {
        return serveurOrder;
    }

    public StringProperty livreurOrderProperty() {
        return livreurOrder;
    }
}
