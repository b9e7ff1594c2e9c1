package com.telvozo.pos.inventory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Shows the cells of one column of a table as buttons (the cell's value is the text); a click on one calls the
 * action with the model row of the button as action command. One per column: making a new one for the same
 * column of the same table replaces the previous one.
 */
public class ButtonOptions extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener, MouseListener {

    private static final long serialVersionUID = 1L;

    private final JTable table;
    private final Action action;
    private final int column;
    private int mnemonic;

    private final JButton renderButton = new JButton();
    private final JButton editButton = new JButton();
    private Object editorValue;
    private boolean isButtonColumnEditor;

    public ButtonOptions(JTable table, Action action, int column) {
        this.table = table;
        this.action = action;
        this.column = column;

        for (MouseListener l : table.getMouseListeners()) {
            if (l instanceof ButtonOptions && ((ButtonOptions) l).column == column) {
                table.removeMouseListener(l);
            }
        }

        editButton.setFocusPainted(false);
        editButton.addActionListener(this);

        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(column).setCellRenderer(this);
        columnModel.getColumn(column).setCellEditor(this);
        table.addMouseListener(this);
    }

    public int getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(int mnemonic) {
        this.mnemonic = mnemonic;
        renderButton.setMnemonic(mnemonic);
        editButton.setMnemonic(mnemonic);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editButton.setText(value == null ? "" : value.toString());
        editorValue = value;
        return editButton;
    }

    @Override
    public Object getCellEditorValue() {
        return editorValue;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        if (isSelected) {
            renderButton.setForeground(table.getSelectionForeground());
            renderButton.setBackground(table.getSelectionBackground());
        } else {
            renderButton.setForeground(table.getForeground());
            Color background = UIManager.getColor("Button.background");
            renderButton.setBackground(background == null ? table.getBackground() : background);
        }
        renderButton.setText(value == null ? "" : value.toString());
        return renderButton;
    }

    /** The button of the cell being edited was pressed: stop editing, then run the action for its row. */
    @Override
    public void actionPerformed(ActionEvent e) {
        int row = table.getEditingRow();
        if (row < 0) {
            return;
        }
        int modelRow = table.convertRowIndexToModel(row);
        fireEditingStopped();
        action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, String.valueOf(modelRow)));
    }

    // While the mouse is down on a button of this column the table is editing; stop it when the mouse is released
    // elsewhere, so the cell does not stay in edit mode.
    @Override
    public void mousePressed(MouseEvent e) {
        if (table.isEditing() && table.getCellEditor() == this) {
            isButtonColumnEditor = true;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (isButtonColumnEditor && table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        isButtonColumnEditor = false;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
