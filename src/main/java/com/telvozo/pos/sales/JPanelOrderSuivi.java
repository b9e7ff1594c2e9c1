/*
 * Hosts a JavaFX order-tracking screen inside a Swing panel that the application manages as a
 * view. init loads the FXML, builds the scene, hands the app and scene to the controller, and
 * embeds the scene in a JFXPanel. activate asks the controller to reload its data each time the
 * view is shown, and deactivate always lets the view be left.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.SuiviController;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JPanel;

public class JPanelOrderSuivi extends JPanel implements JPanelView, BeanFactoryApp {

    private AppView m_App;
    private SuiviController controller;

    public JPanelOrderSuivi() {
        initComponents();
    }

    /**
     * Must run before activate, because controller is set only here. A failed FXML load or
     * controller init is logged and then rethrown as BeanFactoryException.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        try {
            m_App = app;

            String fxmlFile = "/fxml/suivi_order.fxml";
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            controller = loader.getController();
            Scene scene = new Scene(rootNode, 400, 200);

            scene.getStylesheets().add("/styles/styles.css");
            // The controller is initialised with the scene before the scene is attached to the
            // JFXPanel.
            controller.init(m_App, scene);

            JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene);
            add(fxPanel, BorderLayout.CENTER);

        } catch (IOException | BasicException ex) {
            Logger.getLogger(JPanelOrderSuivi.class.getName()).log(Level.SEVERE, null, ex);
            throw new BeanFactoryException(ex);
        }
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public javax.swing.JComponent getComponent() {
        return this;
    }

    @Override
    public void activate() throws BasicException {
        controller.load();
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public String getTitle() {
        return "Commandes en attente";
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // BorderLayout is needed so that the JFXPanel added at CENTER in init fills the panel.
        setLayout(new java.awt.BorderLayout());
    }
}
