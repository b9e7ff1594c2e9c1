/*
 * Hosts a JavaFX statistics view, loaded from FXML together with its controller, inside a Swing
 * panel so the Swing task container can show it. init must run first: it builds the scene, passes
 * it to the controller, and keeps the view's period toggle group. After that, activate replays the
 * selected period each time the panel is shown again, except on the first showing right after
 * init.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.StatsController;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;

import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** The statistics task: the view /fx/templates/stats/index.fxml and its StatsController. */
public class JPanelStats extends JPanel implements JPanelView, BeanFactoryApp {

    /**
     * The toggle group the FXML namespace holds under toggleFiltredView; activate dereferences it
     * from the second showing on, so the view must declare it.
     */
    private ToggleGroup periods;
    /**
     * True between init and the first activate, so the first showing does not fire a period again
     * just after the view was set up.
     */
    private boolean fresh;

    public JPanelStats() {
        setLayout(new BorderLayout());
    }

    /** Loads the view (on the JavaFX thread, where JPrincipalApp.showTask builds the tasks). */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        // try-with-resources closes the FXML stream; an IOException or BasicException from loading
        // or controller setup reaches the caller as a BeanFactoryException.
        try (InputStream fxml = getClass().getResourceAsStream(AppVarUtils.FX_VIEW_STATS)) {
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(fxml);
            StatsController controller = loader.getController();
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),
                    AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
            // The controller gets the app and scene before its actions are wired, and the
            // namespace is read only after load has filled it.
            controller.initialize(app, scene);
            controller.initializeAction();
            periods = (ToggleGroup) loader.getNamespace().get("toggleFiltredView");
            fresh = true;
            JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene);
            add(fxPanel, BorderLayout.CENTER);
        } catch (IOException | BasicException ex) {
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

    /** On the JavaFX thread: shown again, the figures of the chosen period and date are read again. */
    @Override
    public void activate() throws BasicException {
        // Firing the selected RadioMenuItem runs its action again as a click would, so the figures
        // are read again; with no selection, or a toggle of another type, nothing happens.
        if (fresh) {
            fresh = false;
        } else if (periods.getSelectedToggle() instanceof RadioMenuItem) {
            ((RadioMenuItem) periods.getSelectedToggle()).fire();
        }
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public String getTitle() {
        return "Statistiques";
    }
}
