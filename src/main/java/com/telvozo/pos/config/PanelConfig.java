package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppConfig;
import java.awt.Component;

/** A page of settings: shows some keys of the AppConfig and writes them back. */
public interface PanelConfig {

    boolean hasChanged();

    Component getConfigComponent();

    void loadProperties(AppConfig config);

    void saveProperties(AppConfig config);
}
