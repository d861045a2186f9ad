/*
 * Runnable that calls addSelectedFilesToPlayList on the FileArchivePanel singleton, passing the
 * stored index.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.widgets.filearchive.FileArchivePanel;

final class ActionMap_DenonHC4500$47$1 implements Runnable {
	
	/**
	 * Fixed at construction and forwarded unchanged on each run.
	 */
	private int index;

	ActionMap_DenonHC4500$47$1(int index) {
		this.index = index;
	}

	@Override
	public void run() {
		FileArchivePanel wlp = FileArchivePanel.getInstance();
		wlp.addSelectedFilesToPlayList(index);
	}
}
