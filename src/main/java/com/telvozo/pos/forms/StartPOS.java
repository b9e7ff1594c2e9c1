/*
 * Sets the French locale, then on the Swing event thread loads the settings, starts JRootApp and
 * shows it in a maximised frame.
 */
package com.telvozo.pos.forms;

import java.io.File;
import java.util.Locale;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Starts Procaisse: a window holding JRootApp, with the settings of ~/procaisse.properties. */
public class StartPOS {

    private StartPOS() {
    }

    public static void main(String[] args) {
        // Set before any window exists, so formats and components built later follow French
        // conventions.
        Locale.setDefault(Locale.FRANCE);
        SwingUtilities.invokeLater(() -> {
            AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "procaisse.properties"));
            config.load();
            JRootApp root = new JRootApp();
            if (!root.initApp(config)) {
                JOptionPane.showMessageDialog(null, "Connexion à la base de données impossible.", AppLocal.APP_NAME,
                        JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
            JFrame frame = new JFrame(AppLocal.APP_NAME + " " + AppLocal.APP_VERSION);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setContentPane(root);
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
            // The size the frame takes once it is no longer maximised.
            frame.setSize(1280, 800);
            frame.setVisible(true);
        });
    }
}
