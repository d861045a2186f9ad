/*
 * Swing action that runs cut on the note context menu it was built with whenever it fires,
 * ignoring the event.
 */
package com.solvato.widgets.noteblock;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class NoteContextMenu$4 extends AbstractAction {
	
	final NoteContextMenu noteContextMenu;

	NoteContextMenu$4(NoteContextMenu note, String s) {
		// The action name comes from s, which gives the text of any menu item made from the
		// action.
		super(s);
		noteContextMenu = note;
	}

	public void actionPerformed(ActionEvent ae) {
		noteContextMenu.cut();
	}

}
