/*
 * Builds a settings page from JPanelConfigParams, with a save button under a scroll pane.
 * activate() loads the current AppConfig into the page. deactivate() offers to save when the page
 * reports changes and never blocks leaving. save() writes the page into AppConfig, copies some
 * keys into AppLocal statics that the till reads, then writes the file and notifies the user of
 * success or failure.
 */
package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The settings task: the till's options of ~/procaisse.properties, saved to the file and applied to the till. */
public class JPanelConfiguration extends JPanel implements JPanelView, BeanFactoryApp {

    private AppView m_App;
    private PanelConfig config;

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        // The bean must be a DataLogicSales, or the cast throws ClassCastException.
        config = new JPanelConfigParams((DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales"));

        JButton jSave = new JButton("Enregistrer");
        jSave.setPreferredSize(new Dimension(200, 40));
        jSave.addActionListener(e -> save());
        JPanel jButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jButtons.add(jSave);

        JPanel jParams = new JPanel(new BorderLayout());
        // PAGE_START keeps the page at its preferred height at the top instead of stretching it
        // over the scroll area.
        jParams.add(config.getConfigComponent(), BorderLayout.PAGE_START);
        setLayout(new BorderLayout());
        add(new JScrollPane(jParams), BorderLayout.CENTER);
        add(jButtons, BorderLayout.PAGE_END);
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Paramètres";
    }

    @Override
    public void activate() throws BasicException {
        // The page is filled from the current properties each time the task is shown.
        config.loadProperties(m_App.getProperties());
    }

    @Override
    public boolean deactivate() {
        // The dialog appears only when the page reports a change; answering no leaves the file as
        // it was.
        if (config.hasChanged() && JOptionPane.showConfirmDialog(this, "Enregistrer les modifications des paramètres ?",
                "Paramètres", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            save();
        }
        // Always true, so leaving the task is never refused.
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /** Writes the settings to the file and gives the till the ones it keeps in AppLocal. */
    public void save() {
        AppConfig props = m_App.getProperties();
        config.saveProperties(props);
        // AppLocal is updated before the file is written, so the till uses the new values even if
        // the save below fails.
        AppLocal.modeOrder = props.getProperty("default.modeOrder");
        AppLocal.addressResto = props.getProperty("address.resto");
        // A blank coordinate becomes null rather than an empty string.
        AppLocal.lat = emptyToNull(props.getProperty("address.lat"));
        AppLocal.lon = emptyToNull(props.getProperty("address.lon"));
        // Only the exact value "yes" turns the option on; a missing key or "Yes" turns it off.
        AppLocal.ISPLUSTARD = "yes".equals(props.getProperty("commande.plustard"));
        AppLocal.ISRENDMONNAIE = "yes".equals(props.getProperty("ticket.rendMonnaie"));
        try {
            props.save();
            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Paramètres enregistrés.", 1500, NPosition.CENTER);
        } catch (IOException e) {
            // A failed write is logged and shown; it is not thrown to the caller.
            Logger.getLogger(JPanelConfiguration.class.getName()).log(Level.SEVERE, null, e);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Les paramètres n'ont pas pu être enregistrés.", 1500,
                    NPosition.CENTER);
        }
    }

    /**
     * "  " and null both give null, and " 48.8 " gives "48.8".
     */
    private static String emptyToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
