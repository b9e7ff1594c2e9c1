/*
 * Dialog for entering a miscellaneous item with a name, a price and a tax rate picked from the
 * supplied list; the values are handed back through getResult once confirmed.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TaxInfo;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.swing.JFrame;

/**
 * FXML Controller class
 *
 */
public class diversController {

    private List<TaxInfo> taxes;
    private Stage stage;
    /**
     * Layout: [0] selected TaxInfo, [1] price as Double, [2] product name, [3] true once
     * confirmed; [3] stays false if the window closes without a valid confirm.
     */
    private Object[] result;
    @FXML
    TextField price;
    @FXML
    TextField product;
    private ObservableList<TaxInfo> data;
    @FXML
    ComboBox tvaCombo;

    public void init(Stage stage, List<TaxInfo> taxes) {
        this.taxes = taxes;
        this.stage = stage;
        result = new Object[4];
        result[0] = null;
        result[1] = 0.0;
        result[2] = null;
        result[3] = false;
        data = FXCollections.observableArrayList(taxes);
        tvaCombo.setItems(data);
    }

    public void valider() {
        TaxInfo taxe = (TaxInfo) tvaCombo.getSelectionModel().getSelectedItem();
        if (taxe == null || price.getText().isEmpty() || product.getText().isEmpty()) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
        } else {
            result[0] = taxe;
            // A price such as "12.5" is stored as 12.5, while "12,5" fails to parse: a notice
            // appears and the dialog stays open with [3] still false, though [0] already holds the
            // tax.
            try {
                result[1] = Double.parseDouble(price.getText());
            } catch (NumberFormatException ex) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de saisir un prix valide.", 1500, NPosition.BOTTOM_RIGHT);
                return;
            }
            result[2] = product.getText();
            result[3] = true;
            stage.close();
        }
    }

    public Object[] getResult() {
        return result;
    }
}
