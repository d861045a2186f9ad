/*
 * Text field for the dialog whose tooltip appears at the mouse pointer rather than at the default
 * tooltip position.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.swingcomponents.UMJTextField;

import java.awt.Point;
import java.awt.event.MouseEvent;

class EditID3Tag_DL$11 extends UMJTextField {

	EditID3Tag_DL$11(EditID3Tag_DL dialog) {
		super();
		this.editDialog = dialog;
	}

	final EditID3Tag_DL editDialog;

	/**
	 * Returns the event's own coordinates, which are relative to this field, so the tip follows
	 * the cursor.
	 */
	public Point getToolTipLocation(MouseEvent event) {
		return new Point(event.getX(), event.getY());
	}
}
