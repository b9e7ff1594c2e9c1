/*
 * Controls the screen shown while the register is closed. init picks the centre content from the
 * user's permission and sets the logo and button icons. openCaisse opens a modal pop-up whose
 * controller receives the same role, app, user and register scene. init must run first, since back
 * and openCaisse use the app and scene it stores.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class caisseFermeController  {
    @FXML
    private ImageView logo;
    private Scene sceneCaisse;
    private JRootApp app;
    
    @FXML
    Button btn_exit;
    
    @FXML
    Button btn_back;
    
    private int role;
    private AppUser user;
    
    @FXML
    FlowPane pane_center;
    
    @FXML
    FlowPane pane_btn_open;
    
    @FXML
    Label message_caisse;
    
    
    
    private DataLogicAdmin dlUser;
    

    /**
     * Needs the FXML fields injected; pane_center is emptied and given one child.
     */
    public void init(int role,JRootApp app,AppUser user,Scene sceneCaisse) throws BasicException {
        this.app =app;
        this.sceneCaisse=sceneCaisse;
        this.role=role;
        this.user=user;
        Image img_logo=new Image(getClass().getResourceAsStream("/images/store.png"));
        
        
          
        this.dlUser = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        
        
        // Users with permission 1 see the pane holding the open button; all others see the message
        // label.
        if(dlUser.hasPermission(user.getId(), "1")){
            
            pane_center.getChildren().clear();
            pane_center.getChildren().add(pane_btn_open);
            
        }else{
            pane_center.getChildren().clear();
            pane_center.getChildren().add(message_caisse);
        }
        
        logo.setSmooth(true);
        logo.setPreserveRatio(true);
        logo.setImage(img_logo);
        
        Image image=new Image(getClass().getResourceAsStream("/com/telvozo/images/exit.png"));
        btn_exit.setGraphic(new ImageView(image));
        
        Image imageback=new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
        btn_back.setGraphic(new ImageView(imageback));
    }
    
    /**
     * Ends the whole JVM immediately with status 0.
     */
    public void exit(){
      System.exit(0);
    }
    
    /**
     * Returns by putting the app's current scene back on its panel.
     */
    public void back(){
        this.app.getFxPanel().setScene(this.app.getCurrentScene());
    }
     /**
      * Loads the pop-up from FXML, builds a 500 by 400 scene with the shared stylesheet, and shows
      * it on an always-on-top utility stage.
      */
     public void openCaisse(){
         
         
         try {
            String fxmlFile = "/fxml/popUp_openCaisse.fxml";
            
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            
             openCaisseController controller=loader.getController();
             
            Scene scenePop = new Scene(rootNode, 500, 400);
            scenePop.getStylesheets().add("/styles/styles.css");
            
            Stage modalStage = new Stage();

            modalStage.setScene(scenePop);
            // Owner and modality have to be set before show; application-modal blocks input to
            // every other window of the app until the pop-up closes.
            modalStage.initOwner(this.sceneCaisse.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            
            modalStage.setAlwaysOnTop(true);
            // The pop-up controller gets its stage and context before the stage is shown; if this
            // call or the FXML load throws, the error is logged and nothing is shown.
            controller.init(modalStage, this.sceneCaisse,this.role,this.app,this.user); 
            modalStage.show();
            
            
                modalStage.setOnHidden(
                        new EventHandler<WindowEvent>() {
                    public void handle(WindowEvent we) {
                    }
                });
      } catch (IOException ex) {
            Logger.getLogger(caisseFermeController.class.getName()).log(Level.SEVERE, null, ex);
        }  catch (BasicException ex) {
            Logger.getLogger(caisseFermeController.class.getName()).log(Level.SEVERE, null, ex);
        }
    
    }
    
}
