/*
 * Embeds a JavaFX screen, loaded from an FXML resource, inside a Swing panel and drives its
 * controller from the application's view lifecycle. init must run first: it builds the scene at
 * screen size, adds the stylesheets, hands the scene to the controller and places it in the panel.
 * activate then resets the controller and loads a ticket, table or delivery according to static
 * state in AppLocal.
 */
package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.Controller;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JCaissePanel extends JPanel implements JPanelView, BeanFactoryApp {

    protected AppView m_App;
    protected DataLogicSales dlSales;
    protected List<CategoryInfo> categories;
    private Controller controller;
    
    int sound_index = 1;
    int target = 50;
   

    /**
     * Creates new form JCaissePanel
     */
    public JCaissePanel() {
        initComponents(); 
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
    	 
        // Try-with-resources closes the FXML stream once loading finishes, whether or not it
        // succeeded.
        try (InputStream fxml = getClass().getResourceAsStream("/fxml/sample.fxml")) {
        	m_App = app;
        	FXMLLoader loader = new FXMLLoader();
        	 Parent rootNode = loader.load(fxml);
             // This is the controller declared by the FXML; activate calls it, so it stays null
             // until init has succeeded.
             controller = loader.getController();
             Scene   scene = new Scene(rootNode,AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());        
		     scene.getStylesheets().add("/styles/styles.css");
		     scene.getStylesheets().add("/styles/app.css");
		     controller.initialize(m_App, scene);
            JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene); 
            add(fxPanel, BorderLayout.CENTER);            
           
            
        } catch (IOException | BasicException ex) {
            // Load and controller failures are logged and rethrown as BeanFactoryException, so the
            // caller learns the panel could not be built.
            Logger.getLogger(JCaissePanel.class.getName()).log(Level.SEVERE, null, ex);
            throw new BeanFactoryException(ex);
        }
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void activate() throws BasicException {
    	 
    	controller.initCaisse();    	    
        // When both ticket and table are set, both reloads run, ticket first; a table without a
        // ticket uses loadTable instead of loadTableMAJ.
        if(AppLocal.ticket != null) {
            controller.loadTicketMAJ();
        }        
        if(AppLocal.table != null && AppLocal.ticket != null) {
        	controller.loadTableMAJ();
        }    
        
        if(AppLocal.table != null && AppLocal.ticket == null) {
        	controller.loadTable();
        }        
        
        if(AppLocal.demandeLivraison) {
        	controller.loadLV();
        }       


    }

    @Override
    public boolean deactivate() {
       return true;
    }

    @Override
    public String getTitle() {
        return "Caisse"; 
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // BorderLayout lets init put the JFXPanel in CENTER so it fills the whole panel.
        setLayout(new java.awt.BorderLayout());
    }// </editor-fold>//GEN-END:initComponents

}
