/*
 * Runnable that calls moveSelectedRowsDown on the wait-list table, cast to PlayListTable_AC.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.filearchive.WidgetManager;

final class ActionMap_DenonHC4500$18$1 implements Runnable {
	
	@Override
	public void run() {
		
		// Fetched from the WidgetManager singleton on every run, so the current panel is used.
		WaitListPanel wlp = WidgetManager.getInstance().waitListWidget.waitListPanel;
		((PlayListTable_AC) wlp.waitListTable).moveSelectedRowsDown();
	}
}
