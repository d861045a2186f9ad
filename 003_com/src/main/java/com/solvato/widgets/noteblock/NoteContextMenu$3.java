/*
 * Swing action that calls paste on its stored note context menu whenever it fires, ignoring the
 * event.
 */
package com.solvato.widgets.noteblock;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class NoteContextMenu$3 extends AbstractAction {
	
	final NoteContextMenu noteContextMenu;

	NoteContextMenu$3(NoteContextMenu note, String s) {
		// The string becomes the action's name, so it is the label of any menu item built from
		// this action.
		super(s);
		noteContextMenu = note;
	}

	public void actionPerformed(ActionEvent ae) {
		noteContextMenu.paste();
	}

}
