/*
 * Item listener for the checkbox cb_filename_according_id3tags: it stores the box's state in the
 * global system preferences and shows or hides the rename controls to match.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EditID3Tag_DL$7 implements ItemListener {

	EditID3Tag_DL$7(EditID3Tag_DL dialog) {
		super();
		this.editDialog = dialog;
	}

	private EditID3Tag_DL editDialog;

	public void itemStateChanged(ItemEvent e) {
		SystemPreferences.getInstance()
				.fa_setRenameFilesToArtistMinusTitle(editDialog.cb_filename_according_id3tags.isSelected());
		// Both calls read isSelected instead of the event state, so they use the checkbox's
		// current value.
		this.editDialog.setRenameControlsVisible(editDialog.cb_filename_according_id3tags.isSelected());
	}
}
