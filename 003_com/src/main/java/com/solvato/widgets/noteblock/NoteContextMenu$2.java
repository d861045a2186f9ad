/*
 * Swing action that calls copy on the note context menu given to its constructor each time it
 * fires, ignoring the event.
 */
package com.solvato.widgets.noteblock;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class NoteContextMenu$2 extends AbstractAction {
	
	final NoteContextMenu noteContextMenu;

	NoteContextMenu$2(NoteContextMenu note, String s) {
		// Passing s to super makes it the action's name, which menu items built from the action
		// show as their text.
		super(s);
		noteContextMenu = note;
	}

	public void actionPerformed(ActionEvent ae)
	{
		noteContextMenu.copy();
	}

}
