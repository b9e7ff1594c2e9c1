/*
 * Shared constants for the application's colors, stylesheet paths and FXML view paths, plus one
 * helper that reads the screen size from the AWT toolkit.
 */
package com.telvozo.pos.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

public class AppVarUtils {

    public static final Color COLOR_PURPLE = new Color(102, 51, 153);
    public static final Color COLOR_PURPLE_LIGHT = new Color(102, 51, 153);

    /**
     * Each path starts with a slash, the form that Class.getResource resolves from the classpath
     * root.
     */
    public static final String FX_STYLESHEET_BOOTSTRAP3 = "/styles/bootstrap3.css";
    public static final String FX_STYLESHEET_DEFAULT = "/styles/styles.css";
    public static final String FX_STYLESHEET_HELPERS = "/styles/helpers.css";
    public static final String FX_STYLESHEET_APP = "/styles/app.css";

    /**
     * Kept private and used only as a prefix, so FX_VIEW_STATS becomes
     * "/fx/templates/stats/index.fxml".
     */
    private static final String FX_DIRECTORY_TEMPLATE = "/fx/templates";
    public static final String FX_VIEW_ROOT = "/fxml/login/root.fxml";
    public static final String FX_VIEW_CAISSE = "/fxml/sample.fxml";
    public static final String FX_VIEW_STATS = FX_DIRECTORY_TEMPLATE + "/stats/index.fxml";

    /**
     * Gets the dimension of the current screen and return it.
     *
     * @return dimension : When this method is called it invokes
     * Toolkit.getDefaultToolkit()
     */
    public static Dimension getScreenDimension() {
        // Reports the primary screen's size in pixels, and in a headless environment the AWT
        // toolkit throws HeadlessException.
        return Toolkit.getDefaultToolkit().getScreenSize();
    }
}
