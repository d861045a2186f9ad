package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.ui.SkinnedToggleButton;

/**
 * This class creates a loadable, clickable GUI button.
 */
public final class CueLed extends SkinnedToggleButton {

	public CueLed(SoundPlayerPanel mp) {

		super(mp.getPlayerModel());
		loadSkin("soundplayer,togglebutton", "cue_led");
		// The LED starts lit. Both turnOn and turnOff keep it enabled and only change the
		// selection.
		turnOn();

	}

	/**
	 * Button released.
	 */
	public final void turnOff() {

		setEnabled(true);
		setSelected(false);

	}

	/**
	 * Button pressed.
	 */
	public final void turnOn() {

		setEnabled(true);
		setSelected(true);

	}

}
