/*
 * Records whether any watched field changed. Register it as an ActionListener or DocumentListener;
 * any event sets the flag, and only setDirty(false) clears it.
 */
package com.telvozo.data.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Knows whether the fields it listens to were changed since the last setDirty(false). */
public class DirtyManager implements ActionListener, DocumentListener {

    private boolean m_bDirty;

    public void setDirty(boolean dirty) {
        m_bDirty = dirty;
    }

    public boolean isDirty() {
        return m_bDirty;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any action counts as a change, even one that leaves the value as it was.
        m_bDirty = true;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        m_bDirty = true;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        m_bDirty = true;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute changes count as well as inserted and removed text.
        m_bDirty = true;
    }
}
