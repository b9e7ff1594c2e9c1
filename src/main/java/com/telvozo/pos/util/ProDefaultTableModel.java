package com.telvozo.pos.util;

import javax.swing.table.DefaultTableModel;

/** A table model for lists that are shown, chosen from, but not edited in place: no cell is editable. */
public class ProDefaultTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
