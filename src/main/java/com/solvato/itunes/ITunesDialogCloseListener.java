package com.solvato.itunes;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the dialog without a result.
 *
 */
final class ITunesDialogCloseListener extends WindowAdapter {

	/**
	 * Parent dialog reference.
	 */
	private ITunesAddDialog owner;

	/**
	 * This constructs a new window listener with the given owner as parent.
	 * @param owner The parent dialog.
	 */
	ITunesDialogCloseListener(ITunesAddDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Listens to the close event.
	 * {@inheritDoc}
	 */
	@Override
	public final void windowClosing(final WindowEvent e) {
		// Closing the window reports -1, like the initial value. Hiding ends the modal setVisible
		// in showDialog.
		owner.result = -1;
		owner.dialog.hide();
	}
}
