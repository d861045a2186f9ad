/*
 * Runnable that calls selectNextRow(false) on the stored FileArchiveTable, viewed as a UMJTable.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.widgets.filearchive.FileArchiveTable;

final class ActionMap_DenonHC4500$19$3 implements Runnable {
	private FileArchiveTable table;


	ActionMap_DenonHC4500$19$3(FileArchiveTable table) {
		this.table = table;
	}

	@Override
	public void run() {
		// Unlike the wait-list actions, the table comes from the constructor rather than
		// WidgetManager.
		FileArchiveTable t = table;
		((UMJTable) t).selectNextRow(false);
	}
	
	
}
