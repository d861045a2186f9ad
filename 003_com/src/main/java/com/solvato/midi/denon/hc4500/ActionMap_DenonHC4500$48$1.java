/*
 * Runnable that checks the waitlist-mode preference when run, then either calls
 * addSelectedFilesToWaitList(false) or loadSelectedFile(index) on the FileArchivePanel singleton.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

final class ActionMap_DenonHC4500$48$1 implements Runnable {
	
	private int index;

	ActionMap_DenonHC4500$48$1(int index) {
		this.index = index;
	}

	@Override
	public void run() {
		// In wait-list mode index goes unused.
		if (SystemPreferences.getInstance().isWaitlistMode()) {
			FileArchivePanel wlp = FileArchivePanel.getInstance();
			wlp.addSelectedFilesToWaitList(false);
		} else {
			FileArchivePanel wlp = FileArchivePanel.getInstance();
			wlp.loadSelectedFile(index);
		}

	}
}
