/*
 * Opens a cash register session. A digit keypad builds the starting cash amount, and valider
 * records it with the opening time and user. It then stores the register and switches the embedded
 * panel to the main application view for that user and role. init must run first to load the
 * register for AppLocal.token and keep the stage, app and user.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CaisseInfo;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import javax.swing.JFrame;

/**
 * FXML Controller class
 *
 */
public class openCaisseController {

    @FXML
    Label num_fond;
    
    private JRootApp app;
    private AppUser user;
    /**
     * Passed unchanged to openAppView when the session opens.
     */
    private int role;
    private CaisseInfo caisse;
    private DataLogicSales dlSales;
    private Stage stage;
    
    public void init(Stage stage, Scene scene, int role, JRootApp app, AppUser user) throws BasicException {
        this.app = app;
        this.user = user;
        this.role = role;
        this.dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        this.caisse = dlSales.getCaisse(AppLocal.token);
        this.stage = stage;
    }
    
    /**
     * Digit buttons append to the label, so 2, 0, 0 gives "200", which valider reads as 200.0; an
     * empty label counts as 0.
     */
    public void select0() {
        num_fond.setText(num_fond.getText() + "0");
    }
    
    public void select1() {
        num_fond.setText(num_fond.getText() + "1");
    }
    
    public void select2() {
        num_fond.setText(num_fond.getText() + "2");
    }
    
    public void select3() {
        num_fond.setText(num_fond.getText() + "3");
    }
    
    public void select4() {
        num_fond.setText(num_fond.getText() + "4");
    }
    
    public void select5() {
        num_fond.setText(num_fond.getText() + "5");
    }
    
    public void select6() {
        num_fond.setText(num_fond.getText() + "6");
    }
    
    public void select7() {
        num_fond.setText(num_fond.getText() + "7");
    }
    
    public void select8() {
        num_fond.setText(num_fond.getText() + "8");
    }
    
    public void select9() {
        num_fond.setText(num_fond.getText() + "9");
    }
    
    /**
     * Removes the last digit; ignored when the label is already empty.
     */
    public void selectBack() {
        if (num_fond.getText().length() >= 1) {
            num_fond.setText(num_fond.getText().substring(0, num_fond.getText().length() -1));
        }
    }
    
    public void valider() {
        // The dialog closes before the store, so if openCaisse fails, the error notice appears
        // after the dialog is gone and the main view is not opened.
        stage.close();

        // The register fields are set in memory first; openCaisse then stores them in one call.
        caisse.setFond_caisse(Double.parseDouble(num_fond.getText().isEmpty() ? "0.0" : num_fond.getText()));
        caisse.setOuverte(true);
        caisse.setDateOpen(new Date());
        caisse.setUser_open(user.getUserInfo());

        try {
            dlSales.openCaisse(caisse);
        } catch (BasicException ex) {
            Logger.getLogger(openCaisseController.class.getName()).log(Level.SEVERE, null, ex);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
            return;
        }
        this.app.openAppView(user, role);
        AppLocal.changeUser = true;
        this.app.getFxPanel().setScene(this.app.getCurrentScene());
    }
}
