/*
 * Runnable that calls selectPreviousRow(false) on the play-list table of the captured
 * SoundPlayerPanel.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

final class ActionMap_DenonHC4500$18$8 implements Runnable {
	
	private SoundPlayerPanel panel;


	ActionMap_DenonHC4500$18$8(SoundPlayerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		// A table that is not a UMJTable makes this cast throw ClassCastException when run.
		SoundPlayerPanel sp = panel;
		((UMJTable) sp.playListPanel.playListTable).selectPreviousRow(false);
	}

	}
