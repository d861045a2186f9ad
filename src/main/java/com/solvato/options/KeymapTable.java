/*
 * Shows the editable key bindings of a KeymapTableModel in a two-column table that does not take
 * focus. A press on a header sorts the model by that column, and refresh() re-sorts and repaints
 * after the bindings change.
 */
package com.solvato.options;

import com.bley.java.awt.event.ComponentKeyEventHelper;
import com.bley.javax.swing.JTable_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.ComponentFactory;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * table for managing keymap
 *
 */
public final class KeymapTable extends JTable {


	private KeymapTableModel model;

	/**
	 * constructor
	 * 
	 *
	 */
	public KeymapTable() {
		super();
		this.setFocusable(false);
		configure();
	}

	
	/**
	 * main configuration of table
	 * 
	 *
	 */
	private void configure() {
		this.model = new KeymapTableModel();
		this.setModel(this.model);
		configureColumns();
		final JTableHeader tableHeader = this.getTableHeader();
		// Reordering stays on because the press handler below sorts only when the header reports a
		// dragged column, and the header sets one on a press only when reordering is allowed.
		tableHeader.setReorderingAllowed(true);
		tableHeader.setBackground(ThemeManager.paleSteel);
		tableHeader.setFont(ThemeManager.getInstance().smallFont);
		tableHeader.addMouseListener( 
				new MouseAdapter() {
					@Override
					public final void mousePressed(MouseEvent event) {
						super.mousePressed(event);
						TableColumn draggedColumn = tableHeader.getDraggedColumn();
						// A press that leaves no dragged column sorts nothing.
						if (draggedColumn!=null) {
							getModel().sortByColumn(draggedColumn);
						}
					}
				}
		);
		this.setGridColor(Color.white);
		this.setShowHorizontalLines(false);
		ComponentKeyEventHelper.ignoreKeyEvent(this,KeyEvent.VK_ENTER);
	}

	/** configure colums
	 */
	private void configureColumns() {
		final SwingFactory_HC messages = ComponentFactory.getInstance();
	    final String COL_0_HEADER = messages.createMessage("setup,keymap,table,c_controller");
	    final String COL_1_HEADER = messages.createMessage("setup,keymap,table,c_keystroke");
		// getColumn finds a column by its identifier, which defaults to the model's column name.
		// These lookups therefore need the model to build its headers from the same two message
		// keys.
		TableColumn namecolumn = this.getColumn(COL_0_HEADER);
		TableColumn actioncolumn = this.getColumn(COL_1_HEADER);
		JTable_HC.setTableColumnWidth(namecolumn,100,200,100);
	}

	/**
	 * refreshs table-data
	 * 
	 */
	public final void refresh() {
        KeymapTableModel model = this.getModel();
        // The model's fireTableDataChanged sorts the rows before notifying listeners, so refresh
        // also reapplies the current sort order.
        model.fireTableDataChanged();
        this.repaint();
	}
	
	/**
	 * gets model of table
	 * @return the model
	 */
	@Override
	public final KeymapTableModel getModel() {
		// Returning the concrete model type lets the header listener call sortByColumn without a
		// cast.
		return model;
	}
}
