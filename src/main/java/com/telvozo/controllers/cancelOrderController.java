/*
 * Backs a JavaFX dialog asking for a cancellation reason; init must run first, since it creates
 * the result array that cancel and valider fill before closing the stage.
 */
package com.telvozo.controllers;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

public class cancelOrderController {
      private Stage stage;
      private Object[] result;
      private Scene scene;
      
      @FXML
      TextArea raisonCancel;
      
      public void init(Stage stage,Scene scene){
         this.stage=stage;
         this.scene=scene;
         
         // Slot 0 holds the reason text; slot 1 is a Boolean that becomes true only once a
         // non-empty reason is confirmed.
         result=new Object[2];
         result[0]=null;
         result[1]=false;
         
     
      }
      
      public void cancel(){
        result[0]=null;
        result[1]=false;
        stage.close();
      }
      
      public void valider(){
          
          // An empty reason keeps the dialog open and leaves the result unchanged.
          if(!raisonCancel.getText().isEmpty()){
              
              result[0]=raisonCancel.getText();
              result[1]=true;
              stage.close();
          }
      }
      
      public Object[] getResult(){
       return this.result;
      } 
      
      
}
