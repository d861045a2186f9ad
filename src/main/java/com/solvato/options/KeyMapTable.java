/*
 * Key mapping table backed by a KeyMapTable_TM. It allows one selected row at a time, is sorted
 * ascending by column 0, and has live search and a column control.
 */
package com.solvato.options;

import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.util.logging.Logger;

import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;

public class KeyMapTable extends MyUMJTable {

	/**
	 * Package visible so KeyMapOptions can edit and reload the model directly.
	 */
	KeyMapTable_TM model;
	
	private Logger logger = Logger.getLogger ( this.getClass().getName() );

	public KeyMapTable () {
		model = new KeyMapTable_TM ();
		setModel ( model );
		setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
		this.setSortable(true);
		this.setSortOrder(0, SortOrder.ASCENDING);
		setColumnControlVisible(true);
		
		UMSwingFactory_HC.getInstance();
		this.getColumn(this.getColumnName ( 0 ));
		this.getColumn(this.getColumnName ( 2 ));		
		this.setUseLiveSearch(true);
	}

	@Override
	public void updateUI(){
		super.updateUI();
	}
}
