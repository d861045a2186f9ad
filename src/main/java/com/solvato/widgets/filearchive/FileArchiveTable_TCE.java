/*
 * Passes the editor component to DefaultCellEditor, which then starts, stops and reads each edit;
 * this class adds no behaviour of its own.
 */
package com.solvato.widgets.filearchive;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Cell editor of the file archive table, editing a cell in a text field or, for genre and dance
 * style, in a combo box.
 */
public class FileArchiveTable_TCE extends DefaultCellEditor {

	public FileArchiveTable_TCE(JTextField textField) {
		super(textField);
	}

	public FileArchiveTable_TCE(JComboBox<?> comboBox) {
		super(comboBox);
	}
}
