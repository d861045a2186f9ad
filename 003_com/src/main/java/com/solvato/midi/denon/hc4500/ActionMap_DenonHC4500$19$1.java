/*
 * Runnable that calls selectNextNode(false) on the FileArchiveGroupsTree given at construction.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.widgets.filearchive.FileArchiveGroupsTree;

final class ActionMap_DenonHC4500$19$1 implements Runnable {
	
	/**
	 * Captured once; each run acts on this same tree instance.
	 */
	private FileArchiveGroupsTree tree;


	ActionMap_DenonHC4500$19$1(FileArchiveGroupsTree tree) {
		this.tree = tree;
	}

	@Override
	public void run() {
		FileArchiveGroupsTree t = tree;
		t.selectNextNode(false);
	}
}
