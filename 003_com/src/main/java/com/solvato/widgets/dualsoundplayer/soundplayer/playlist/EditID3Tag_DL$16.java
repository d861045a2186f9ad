/*
 * Toggle button that shows a play icon when released and a stop icon when pressed, both loaded as
 * classpath resources.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.ui.UMToggleButtonUI;

class EditID3Tag_DL$16 extends UMJToggleButton {

	EditID3Tag_DL$16(EditID3Tag_DL dialog) {
		super();
		this.editDialog = dialog;
	}

	final EditID3Tag_DL editDialog;

	/**
	 * The custom UI is set after super.updateUI, so a look-and-feel change puts these icons back
	 * instead of leaving the default toggle UI.
	 */
	public void updateUI() {
		super.updateUI();
		UMToggleButtonUI buttonUI = new UMToggleButtonUI();
		buttonUI.setNormalPath(getClass().getResource("/res/pics/previewplayer/icon_play.png"));
		buttonUI.setPressedOnPath(getClass().getResource("/res/pics/previewplayer/icon_stop.png"));
		setUI(buttonUI);
	}
}
