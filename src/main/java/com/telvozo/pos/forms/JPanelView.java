package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import javax.swing.JComponent;

/** A task of the user view: shown by JPrincipalApp.showTask. */
public interface JPanelView {

    String getTitle();

    void activate() throws BasicException;

    boolean deactivate();

    JComponent getComponent();
}
