/*
 * Runnable that calls selectPreviousNode(false) on the FileArchiveGroupsTree given at
 * construction.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.widgets.filearchive.FileArchiveGroupsTree;

final class ActionMap_DenonHC4500$19$2 implements Runnable {
	private FileArchiveGroupsTree tree;


	ActionMap_DenonHC4500$19$2(FileArchiveGroupsTree tree) {
		this.tree = tree;
	}

	@Override
	public void run() {
		FileArchiveGroupsTree t = tree;
		// No cast is needed, since the stored field already has the FileArchiveGroupsTree type.
		t.selectPreviousNode(false);
	}
	
	
}
