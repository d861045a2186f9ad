/*
 * Runnable that signals a data change on a SkinTable's model, then repacks its columns.
 */
package com.solvato.options.appearance;

class SkinTable$5 implements Runnable {
	private SkinTable table;
	
	SkinTable$5(SkinTable this$0) {
		this.table = this$0;
	}

	public void run() {
		table.model.fireTableDataChanged();
		table.packAll();
	}
}
