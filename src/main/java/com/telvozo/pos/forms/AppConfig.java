package com.telvozo.pos.forms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The settings of the till, read from a properties file (~/procaisse.properties). */
public class AppConfig {

    private final File configfile;
    private final Properties m_propsconfig = new Properties();

    public AppConfig(File configfile) {
        this.configfile = configfile;
    }

    public void load() {
        m_propsconfig.clear();
        try (InputStream in = new FileInputStream(configfile)) {
            m_propsconfig.load(in);
        } catch (IOException e) {
            Logger.getLogger(AppConfig.class.getName()).log(Level.WARNING, "Cannot read " + configfile, e);
        }
    }

    public String getProperty(String sKey) {
        return m_propsconfig.getProperty(sKey);
    }

    /** Sets the value of the key; null removes the key. */
    public void setProperty(String sKey, String sValue) {
        if (sValue == null) {
            m_propsconfig.remove(sKey);
        } else {
            m_propsconfig.setProperty(sKey, sValue);
        }
    }

    /** Writes the settings to the file they were read from. */
    public void save() throws IOException {
        try (OutputStream out = new FileOutputStream(configfile)) {
            m_propsconfig.store(out, "Procaisse");
        }
    }
}
