package com.solvato.itunes;

import com.solvato.main.view.swingcomponents.UMJDialog;

import java.awt.Frame;

/**
 * iTunes import dialog with ok/cancel buttons.
 *
 */

final class ITunesDialogWindow extends UMJDialog {

	final ITunesAddDialog owner;

	/**
	 * This constructs a new modal dialog.
	 * @param frame The parent frame reference.
	 * @param title The title of the dialog.
	 * @param modal Ignored; the dialog is always modal.
	 */
	ITunesDialogWindow(ITunesAddDialog owner, final Frame frame,
			final String title, boolean modal) {
			// Always true whatever modal says, so setVisible blocks the caller until the dialog is
			// hidden.
			super(frame, title, true);

		this.owner = owner;
	}

	/**
	 * Escape: hides the dialog as the Cancel button does.
	 */
	@Override
	public final void cancel() {
		owner.result = 1;
		hide();
	}

	/**
	 * Hides the dialog as the Add button does.
	 */
	@Override
	public final void ok() {
		owner.result = 0;
		hide();
	}
}
