/*
 * Runnable that calls selectNextRow(false) on the wait-list table, found through WidgetManager
 * when run.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.filearchive.WidgetManager;

final class ActionMap_DenonHC4500$18$3 implements Runnable {
	
	@Override
	public void run() {
		// The argument false is passed as is; a table that is not a UMJTable makes the cast throw.
		WaitListPanel wlp = WidgetManager.getInstance().waitListWidget.waitListPanel;
		((UMJTable) wlp.waitListTable).selectNextRow(false);
	}
}
