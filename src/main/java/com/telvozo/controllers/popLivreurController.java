/*
 * Controller for a JavaFX dialog that lets the user pick one LivreurInfo from a combo box. Call
 * init before valider; the caller then reads the chosen item and a confirmed flag through
 * getResult.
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
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class popLivreurController {

    private Stage stage;
    /**
     * Slot 0 holds the chosen LivreurInfo or null, and slot 1 holds a Boolean saying whether a
     * choice was confirmed.
     */
    private Object[] result;
    private List<LivreurInfo> livreurs;
    private ObservableList<LivreurInfo> data;


    @FXML
    ComboBox livreurCombo;


    public void init(Stage stage,List<LivreurInfo> listLivreurs) {
        this.stage = stage;
        this.livreurs = listLivreurs;
        // Reset on every init, so a dialog closed without validating reports {null, false}.
        result  = new Object[2];
        result[0] = null;
        result[1] = false;

        data = FXCollections.observableArrayList(this.livreurs);
        livreurCombo.setItems(data);
        

    }

     public void valider(){
         LivreurInfo livreur = (LivreurInfo)livreurCombo.getSelectionModel().getSelectedItem();
         if(livreur != null){
             result[0] = livreur;
             result[1] = true;
             stage.close();
         }else{
               new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION , "Merci de preciser tous les champs."  , 1500, NPosition.BOTTOM_RIGHT);
         }   
     }
     
   public Object[] getResult() {
        return result;
    }

}
