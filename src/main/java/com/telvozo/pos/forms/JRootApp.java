/*
 * Holds the application in one Swing panel with a card layout: the JavaFX log-in screens sit in a
 * JFXPanel on one card and, after a log-in, a JPrincipalApp on the other. initApp must run first:
 * it opens the database session, copies settings into static fields of AppLocal that other screens
 * read, and loads the role screen on the JavaFX thread. getBean builds beans once per class name
 * and caches them. openAppView and closeAppView switch cards, doing Swing work on the event thread
 * and JavaFX work on the JavaFX thread.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.RootAppController;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.printer.DeviceTicket;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.util.AltEncrypter;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.CardLayout;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** The application: the log-in screens (JavaFX) and, once a user is in, his user view. */
public class JRootApp extends JPanel implements AppView {

    private static final String LOGIN_CARD = "login";
    private static final String USER_CARD = "user";

    private AppConfig m_props;
    private Session session;
    private final Map<String, Object> m_beans = new HashMap<>();
    /**
     * Creating the JFXPanel starts the JavaFX runtime, which the Platform.runLater call in initApp
     * relies on.
     */
    private final JFXPanel fxPanel = new JFXPanel();
    private Scene currentScene;
    private JPrincipalApp m_principalapp;
    private DeviceTicket m_TP;

    public JRootApp() {
        setLayout(new CardLayout());
        add(fxPanel, LOGIN_CARD);
    }

    /** Opens the database session, sets the till's settings and shows the role screen. */
    public boolean initApp(AppConfig props) {
        m_props = props;
        String user = props.getProperty("db.user");
        String password = props.getProperty("db.password");
        // A password that starts with crypt: is decrypted with a key built from the database user
        // name, and substring(6) drops the prefix; any other password is used as it is.
        if (user != null && password != null && password.startsWith("crypt:")) {
            password = new AltEncrypter("cypherkey" + user).decrypt(password.substring(6));
        }
        try {
            session = new Session(props.getProperty("db.URL"), user, password);
        } catch (SQLException e) {
            Logger.getLogger(JRootApp.class.getName()).log(Level.SEVERE, "Cannot open the database", e);
            // Only a failed connection makes initApp return false; StartPOS then reports it and
            // exits.
            return false;
        }
        m_TP = new DeviceTicket(props.getProperty("machine.display"));
        // These static AppLocal fields are shared with the rest of the program, so they are set
        // before any user view opens.
        AppLocal.token = props.getProperty("caisse.token");
        AppLocal.modeOrder = props.getProperty("default.modeOrder");
        AppLocal.addressResto = props.getProperty("address.resto");
        AppLocal.lat = emptyToNull(props.getProperty("address.lat"));
        AppLocal.lon = emptyToNull(props.getProperty("address.lon"));
        try {
            // A failure to read the printers is logged and does not stop the start; the AppLocal
            // printer fields then keep whatever they held before.
            DataLogicSales dlSales = (DataLogicSales) getBean("com.telvozo.pos.forms.DataLogicSales");
            AppLocal.printerCaisse = dlSales.getPrinterByType("caisse");
            AppLocal.printerEcranSuivi = dlSales.getPrinterByType("suivi");
        } catch (BasicException e) {
            Logger.getLogger(JRootApp.class.getName()).log(Level.SEVERE, "Cannot read the printers", e);
        }

        // Keeps the JavaFX runtime running when no JavaFX window is left, since the scenes live
        // inside a Swing panel.
        Platform.setImplicitExit(false);
        // the role screen is loaded before the frame shows this panel: JavaFX and Swing must not initialise together
        CountDownLatch loaded = new CountDownLatch(1);
        Platform.runLater(() -> showRootScreen(loaded));
        try {
            // Waits at most 30 seconds; initApp still returns true if the wait runs out or the
            // screen fails to load.
            loaded.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private static String emptyToNull(String value) {
        // For example " 48.85 " gives "48.85", and a blank or null value gives null.
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private void showRootScreen(CountDownLatch loaded) {
        try {
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream(AppVarUtils.FX_VIEW_ROOT));
            Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),
                    AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
            ((RootAppController) loader.getController()).init(this, scene);
            currentScene = scene;
        } catch (IOException e) {
            Logger.getLogger(JRootApp.class.getName()).log(Level.SEVERE, null, e);
        } finally {
            // Counting down in finally lets initApp stop waiting even when loading the FXML fails;
            // currentScene then keeps its earlier value.
            loaded.countDown();
        }
        fxPanel.setScene(currentScene);
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public AppConfig getProperties() {
        return m_props;
    }

    /** The bean of this class name, built and initialised the first time it is asked for. */
    @Override
    public synchronized Object getBean(String beanfactory) throws BeanFactoryException {
        // The method is synchronized, so concurrent callers share one instance per name. The class
        // needs a no-argument constructor. For a BeanFactoryApp, the cached object is what getBean
        // returns after init, which for a BeanFactoryDataSingle is the bean itself.
        Object bean = m_beans.get(beanfactory);
        if (bean == null) {
            try {
                bean = Class.forName(beanfactory).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new BeanFactoryException(e);
            }
            if (bean instanceof BeanFactoryApp) {
                ((BeanFactoryApp) bean).init(this);
                bean = ((BeanFactoryApp) bean).getBean();
            }
            m_beans.put(beanfactory, bean);
        }
        return bean;
    }

    @Override
    public DeviceTicket getDeviceTicket() {
        return m_TP;
    }

    /** The till whose tickets are made here. */
    @Override
    public String getActiveCashIndex() {
        return AppLocal.token;
    }

    /** One stock location: Procaisse keeps no stock. */
    @Override
    public String getInventoryLocation() {
        return "0";
    }

    public JFXPanel getFxPanel() {
        return fxPanel;
    }

    /** The role screen, where the log-in screens go back to. */
    public Scene getCurrentScene() {
        return currentScene;
    }

    public AppUser login(String password) throws BasicException {
        return ((DataLogicSystem) getBean("com.telvozo.pos.forms.DataLogicSystem")).findPeopleByPassword(password);
    }

    public CaisseInfo getCaisse() throws BasicException {
        return ((DataLogicSales) getBean("com.telvozo.pos.forms.DataLogicSales")).getCaisse(AppLocal.token);
    }

    @Override
    public JPrincipalApp getAppUserView() {
        return m_principalapp;
    }

    /** Shows the user view of this user, its tasks after the user's role, its task panels built anew. */
    public void openAppView(AppUser user, int role) {
        synchronized (this) {
            // Drops the cached task panels so they are built anew for the next user; data beans
            // stay cached.
            m_beans.values().removeIf(bean -> bean instanceof JPanelView);
        }
        AppLocal.confTable = false;
        m_principalapp = new JPrincipalApp(this, user);
        // Each opening adds a new user view under the user card on the Swing event thread, and
        // closeAppView removes it again.
        SwingUtilities.invokeLater(() -> {
            add(m_principalapp, USER_CARD);
            ((CardLayout) getLayout()).show(this, USER_CARD);
            AppLocal.view_current = JPrincipalApp.HOME_TASK;
            m_principalapp.showTask(JPrincipalApp.HOME_TASK);
        });
    }

    /** Back to the role screen. */
    @Override
    public void closeAppView() {
        // The role scene is restored on the JavaFX thread and the user view is removed on the
        // Swing thread; the two are queued separately, so they run in no fixed order.
        Platform.runLater(() -> fxPanel.setScene(currentScene));
        SwingUtilities.invokeLater(() -> {
            if (m_principalapp != null) {
                remove(m_principalapp);
                m_principalapp = null;
            }
            ((CardLayout) getLayout()).show(this, LOGIN_CARD);
        });
    }
}
