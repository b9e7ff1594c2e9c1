/*
 * Delivery dialog that collects a driver, a time slot and a payment method for an order. Five
 * payment buttons act as a single-choice group: each select method records a payment key in
 * typePayment and restyles the buttons so only the chosen one carries btn_payment_selected. init
 * must run first to fill the driver list, create the result array, set button icons and preselect
 * cash. valider then checks the two combos and, if both are set, fills the result and closes the
 * window.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.LivreurInfo;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import javax.swing.JFrame;

/**
 * FXML Controller class
 *
 */
public class popLivraisonController {

    private Stage stage;
    @FXML
    Button btn_cach;
    @FXML
    Button btn_cb;
    @FXML
    Button btn_tr;
    @FXML
    Button btn_free;
    @FXML
    Button btn_cheque;
    /**
     * Payment key returned in the result: one of "cash", "cb", "ticketresto", "free" or "cheque",
     * with "cash" set by init.
     */
    private String typePayment;
    /**
     * Layout: [0] chosen LivreurInfo, [1] payment key, [2] time text, [3] true once confirmed;
     * after a plain close, [0] to [2] stay null and [3] stays false.
     */
    private Object[] result;
    private List<LivreurInfo> livreurs;
    private ObservableList<LivreurInfo> data;
    @FXML
    ComboBox livreurCombo;
    /**
     * Entries are read as String values in valider; this class never fills the list.
     */
    @FXML
    ComboBox ftempsCombo;
    
    
    /**
     * The driver list is wrapped in a new observable list whose entries the combo shows.
     */
    public void init(Stage stage, List<LivreurInfo>  listLivreurs) {
        this.stage = stage;
        this.livreurs = listLivreurs;
        data = FXCollections.observableArrayList(livreurs);
        livreurCombo.setItems(data);
        result = new Object[4];
        result[0] = null;
        result[1] = null;
        result[2] = null;
        result[3] = false;
        
        // Each payment button gets its icon from an image on the application's classpath.
        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
        btn_cach.setGraphic(new ImageView(imageCash));
        
        Image imageCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
        btn_cb.setGraphic(new ImageView(imageCb));
        
        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
        btn_tr.setGraphic(new ImageView(imageTr));
        
        Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));
        btn_free.setGraphic(new ImageView(imageFree));
        
        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
        btn_cheque.setGraphic(new ImageView(imageCheque));
        
        // Starting state: cash is selected, so the cash button swaps btn_payment for
        // btn_payment_selected and the other four get btn_payment without the selected class.
        typePayment = "cash";
        btn_cach.getStyleClass().remove("btn_payment");
        btn_cach.getStyleClass().add("btn_payment_selected");
        btn_cb.getStyleClass().remove("btn_payment_selected");
        btn_cb.getStyleClass().add("btn_payment");
        btn_tr.getStyleClass().remove("btn_payment_selected");
        btn_tr.getStyleClass().add("btn_payment");
        btn_free.getStyleClass().remove("btn_payment_selected");
        btn_free.getStyleClass().add("btn_payment");
        btn_cheque.getStyleClass().remove("btn_payment_selected");
        btn_cheque.getStyleClass().add("btn_payment");
        
    }

    public void valider() {
        LivreurInfo livreur = (LivreurInfo) livreurCombo.getSelectionModel().getSelectedItem();
        String time = (String) ftempsCombo.getSelectionModel().getSelectedItem();
        // Driver and time are checked separately but show the same notice; an empty time string
        // counts as missing, and the dialog stays open in both cases.
        if (livreur == null) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
        } else if (time == null || time.isEmpty()) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
        } else {
            result[0] = livreur;
            // The key comes from the last select call, or is "cash" if the user never changed it.
            result[1] = typePayment;
            result[2] = time;
            result[3] = true;
            stage.close();
        }
    }

    /**
     * Returns the live array rather than a copy, so the caller sees what valider wrote.
     */
    public Object[] getResult() {
        return result;
    }

    /**
     * Selects cash. Each button is handled in two guarded steps: remove one class if present, add
     * the other if absent. The style class list accepts duplicates and remove drops only one
     * occurrence, so the guards keep each class at most once per button. Afterwards btn_cach has
     * btn_payment_selected and the other four have btn_payment.
     */
    public void selectCash() {
        typePayment = "cash";
        if (btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().remove("btn_payment");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().add("btn_payment_selected");
        }

        // The remaining buttons are reset to the plain style, whatever state they were in.
        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }

        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }

        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }

        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }
    }

    /**
     * Selects card payment with key "cb": btn_cb becomes the only selected button, using the same
     * guarded swap as selectCash.
     */
    public void selectCB() {
        typePayment = "cb";
        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }

        // The chosen button loses the plain class and gains the selected one; each guard checks
        // the list first, so repeated clicks change nothing.
        if (btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().remove("btn_payment");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().add("btn_payment_selected");
        }

        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }

        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }

        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }
    }

    /**
     * Selects key "ticketresto" and highlights btn_tr alone; the other four go back to
     * btn_payment.
     */
    public void selectTR() {
        typePayment = "ticketresto";
        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }

        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }

        // For btn_tr the roles are inverted: the plain class is removed and the selected class
        // added.
        if (btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().remove("btn_payment");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().add("btn_payment_selected");
        }

        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }

        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }
    }

    /**
     * Selects key "free" and highlights btn_free alone, with the same guarded swaps.
     */
    public void selectFree() {
        typePayment = "free";
        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }

        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }

        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }

        // btn_free takes the selected style here; all others keep or regain the plain one.
        if (btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().remove("btn_payment");
        }
        if (!btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().add("btn_payment_selected");
        }

        if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().add("btn_payment");
        }
    }

    /**
     * Selects key "cheque" and highlights btn_cheque alone. The same pattern repeats in all five
     * select methods and in init, so adding a button means updating each of them.
     */
    public void selectCheque() {
        typePayment = "cheque";
        if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
            btn_cach.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cach.getStyleClass().contains("btn_payment")) {
            btn_cach.getStyleClass().add("btn_payment");
        }

        if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
            btn_cb.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_cb.getStyleClass().contains("btn_payment")) {
            btn_cb.getStyleClass().add("btn_payment");
        }

        if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
            btn_tr.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_tr.getStyleClass().contains("btn_payment")) {
            btn_tr.getStyleClass().add("btn_payment");
        }

        if (btn_free.getStyleClass().contains("btn_payment_selected")) {
            btn_free.getStyleClass().remove("btn_payment_selected");
        }
        if (!btn_free.getStyleClass().contains("btn_payment")) {
            btn_free.getStyleClass().add("btn_payment");
        }

        // The last block marks the chosen button, so after the call exactly one button carries
        // btn_payment_selected.
        if (btn_cheque.getStyleClass().contains("btn_payment")) {
            btn_cheque.getStyleClass().remove("btn_payment");
        }
        if (!btn_cheque.getStyleClass().contains("btn_payment_selected")) {
            btn_cheque.getStyleClass().add("btn_payment_selected");
        }
    }

}
