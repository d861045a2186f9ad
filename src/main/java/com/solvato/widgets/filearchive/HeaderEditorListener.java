/*
 * Lets the user rename one table column by double-clicking its header. A left double-click on that
 * column places a JTextField over the header cell and focuses it. Pressing Enter or leaving the
 * field calls commitEdit. If the text is not blank, commitEdit sets it as the column's header
 * value and stores it in SystemPreferences. It always removes the editor afterwards. editingColumn
 * holds -1 while idle, or the view index being edited.
 */
package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

class HeaderEditorListener extends MouseAdapter {
    private final JTable table;
    private final int editColumn;
    private final int modelColumn;
    private JTextField editor;
    private int editingColumn = -1;

    public HeaderEditorListener(FileArchiveTable table, final int editableColumn) {
        this.table = table;
        // The editable model column is fixed once here from the given view index. Moving columns later
        // does not change which model column is editable.
        this.editColumn = editableColumn;
        // Convert view index to model index
        this.modelColumn = table.convertColumnIndexToModel(editableColumn);
        
        editor = new JTextField();
        editor.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // Both Enter and focus loss commit the edit. When a second commit follows, such as the
        // focus loss after Enter removes the field, it finds editingColumn reset to -1 and
        // returns.
        editor.addActionListener(e -> commitEdit());
        editor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitEdit();
            }
        });
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            JTableHeader header = table.getTableHeader();
            int viewColumn = header.columnAtPoint(e.getPoint());
            int modelColumn = table.convertColumnIndexToModel(viewColumn);
            
            // The column is compared by model index, so the editor follows the column after it is
            // dragged. An edit that is already open blocks a new one.
            if (modelColumn == this.modelColumn && editingColumn == -1) {
                editingColumn = viewColumn;
                
                // 1. Set text to editor
                String headerText = table.getColumnName(viewColumn);
                editor.setText(headerText);
                
                // 2. Position editor exactly over header cell
                Rectangle headerRect = header.getHeaderRect(viewColumn);
                editor.setBounds(headerRect);
                
                // 3. Add to header & show
                header.add(editor);
                editor.setVisible(true);
                editor.requestFocus();
            }
        }
    }

    void commitEdit() {
        if (editingColumn == -1) return;
        
        String newText = editor.getText().trim();
        // Blank or whitespace-only text leaves the header unchanged, but it still closes the
        // editor.
        if (!newText.isEmpty()) {
            TableColumn column = table.getColumnModel().getColumn(editingColumn);
            column.setHeaderValue(newText);
            table.getTableHeader().repaint();
            SystemPreferences.getInstance().setTableHeaderVersionContent(newText);
        }
        
        editor.setVisible(false);
        table.getTableHeader().remove(editor);
        editingColumn = -1;
    }
}
