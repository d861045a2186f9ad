package com.solvato.widgets.filearchive;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.solvato.main.view.ThemeManager;

/**
 * A text cell editor that draws a one-pixel goldBorder line on all four sides of the editing
 * field.
 */
public final class BorderedCellEditor extends DefaultCellEditor {

    /**
     * Builds a bordered cell editor.
     *
     * @param textField the textfield used in the editor
     */
    public BorderedCellEditor(JTextField textField) {
        super(textField);
    }

    /**
     * This class overrides the getCellEditorComponent
     * method of the superclass and sets the textfield's
     * border.
     * @param table
     * @param value
     * @param isSelected
     * @param row
     * @param col
     */
    @Override
    public final Component getTableCellEditorComponent(JTable table,
      Object value, boolean isSelected, int row, int col) {
        // The border is set on every call. The cast holds because DefaultCellEditor returns the
        // JTextField given to the constructor.
        Component component = super.getTableCellEditorComponent(table, value,
          isSelected, row, col);
        ((JTextField)component).setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, ThemeManager.goldBorder));

        return component;
    }
}
