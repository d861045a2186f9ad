/*
 * A cue LED drawn as a skinned button whose selected state shows on or off. It starts on, and both
 * states leave it enabled. Its observer ID contains the player ID and its component type is null.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.ui.UMButton;

@SuppressWarnings("serial")
public class LEDCue extends UMButton {

	public LEDCue(final SoundPlayerPanel soundPlayer) {
		super(soundPlayer.getPlayer());
		skinIt("dualsoundplayer,soundplayer,togglebutton", "cue_led");
		turnOn();
	}

	public void turnOff() {
		setEnabled(true);
		setSelected(false);
	}

	public void turnOn() {
		setEnabled(true);
		setSelected(true);
	}

	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		return "button.ledcue." + player.getPlayerId();
	}
}
