/*
 * Builds the logged-in user's screen: a top bar of task buttons filtered by role, a log-out button
 * and a title label, above a CardLayout container with one card per opened task. A task button
 * sets AppLocal.confTable from its row and calls showTask. showTask gets the task bean from the
 * root app on the JavaFX thread, then switches cards on the Swing thread. m_jLastView holds the
 * task shown, which can refuse to be left through deactivate.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** The user view: a bar with the user's tasks and the log-out, above the task shown (showTask). */
public class JPrincipalApp extends JPanel {

    public static final String HOME_TASK = "com.telvozo.pos.config.JCaissePanel";
    /**
     * Role value, compared as a string with AppUser.getRole, that unlocks the manager-only rows of
     * TASKS.
     */
    private static final int MANAGER = 1;
    /** Title, task class, for the manager only, table plan management (AppLocal.confTable). */
    private static final Object[][] TASKS = {
        {"Caisse", HOME_TASK, false, false},
        {"Produits", "com.telvozo.pos.inventory.ProductPanel", true, false},
        {"Historique", "com.telvozo.pos.sales.JPanelHistoriqueCaisse", true, false},
        {"Paramètres", "com.telvozo.pos.config.JPanelConfiguration", true, false},
        {"Gestion plan", "com.telvozo.pos.sales.JPanelTable", true, true},
        {"Statistiques", "com.telvozo.pos.forms.JPanelStats", true, false},
    };

    private final JRootApp m_appview;
    private final AppUser m_appuser;
    private final JPanel m_jPanelContainer = new JPanel(new CardLayout());
    private final JLabel m_jTitle = new JLabel();
    /**
     * Task shown last; read and written only inside the Swing-thread runnable of showTask.
     */
    private JPanelView m_jLastView;

    public JPrincipalApp(JRootApp appview, AppUser appuser) {
        m_appview = appview;
        m_appuser = appuser;
        setLayout(new BorderLayout());
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(new JLabel(appuser.getUserInfo().getName() + "  |"));
        for (Object[] task : TASKS) {
            // A row is listed when the user is a manager or its manager-only flag is false; e.g.
            // role "1" sees all six rows, any other role sees only Caisse.
            if (String.valueOf(MANAGER).equals(appuser.getRole()) || !(Boolean) task[2]) {
                JButton button = new JButton((String) task[0]);
                button.addActionListener(e -> {
                    // confTable is assigned before showTask is called, so it already holds this
                    // row's value when the task bean is fetched and activated.
                    AppLocal.confTable = (Boolean) task[3];
                    showTask((String) task[1]);
                });
                bar.add(button);
            }
        }
        JButton logout = new JButton("Déconnexion");
        logout.addActionListener(e -> m_appview.closeAppView());
        bar.add(logout);
        bar.add(m_jTitle);
        add(bar, BorderLayout.NORTH);
        add(m_jPanelContainer, BorderLayout.CENTER);
    }

    public AppUser getUser() {
        return m_appuser;
    }

    /**
     * Shows the task of this class. Callable from the Swing and the JavaFX threads: the task is built and set up on
     * the JavaFX thread (most tasks load their views there), activated on the thread of its components, and its card
     * is shown on the Swing thread.
     */
    public void showTask(String sTaskClass) {
        // Off the JavaFX thread the call posts itself there and returns at once, so everything
        // below runs on the JavaFX thread.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> showTask(sTaskClass));
            return;
        }
        JPanelView view;
        try {
            // The cast requires every bean named in TASKS to implement JPanelView; a factory
            // failure is only logged and the screen stays as it is.
            view = (JPanelView) m_appview.getBean(sTaskClass);
        } catch (BeanFactoryException e) {
            Logger.getLogger(JPrincipalApp.class.getName()).log(Level.SEVERE, "Cannot open " + sTaskClass, e);
            return;
        }
        Runnable activate = () -> {
            try {
                view.activate();
            } catch (BasicException e) {
                Logger.getLogger(JPrincipalApp.class.getName()).log(Level.SEVERE, null, e);
            }
        };
        // A task containing a JFXPanel is activated here, on the JavaFX thread, before the card
        // switch; other tasks are activated later on the Swing thread.
        if (holdsFx(view.getComponent())) {
            activate.run();
        }
        SwingUtilities.invokeLater(() -> {
            // A task chosen again while shown is not deactivated; a false from deactivate abandons
            // the switch.
            if (m_jLastView != null && m_jLastView != view && !m_jLastView.deactivate()) {
                return; // the task shown refuses to leave: it stays
            }
            // Each task joins the container once, keyed by its class name, the same key that show
            // uses below.
            if (view.getComponent().getParent() != m_jPanelContainer) {
                m_jPanelContainer.add(view.getComponent(), sTaskClass);
            }
            if (!holdsFx(view.getComponent())) {
                activate.run();
            }
            ((CardLayout) m_jPanelContainer.getLayout()).show(m_jPanelContainer, sTaskClass);
            m_jTitle.setText(view.getTitle());
            m_jLastView = view;
        });
    }

    /**
     * Depth-first search of the component tree for a JFXPanel; a component with no children that
     * is not one gives false.
     */
    private static boolean holdsFx(Component component) {
        if (component instanceof JFXPanel) {
            return true;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                if (holdsFx(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
