/*
 * Runnable that calls moveSelectedRowsDown on the play-list table of one given SoundPlayerPanel.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;

final class ActionMap_DenonHC4500$18$5 implements Runnable {
	
	/**
	 * Set once by the constructor; unlike the wait-list actions, no lookup happens at run time.
	 */
	private SoundPlayerPanel panel;


	ActionMap_DenonHC4500$18$5(SoundPlayerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		SoundPlayerPanel sp = panel;
		((PlayListTable_AC) sp.playListPanel.playListTable).moveSelectedRowsDown();
	}

}
