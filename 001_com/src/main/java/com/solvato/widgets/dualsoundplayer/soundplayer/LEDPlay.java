/*
 * A play LED drawn as a skinned button that starts off. Besides on and off it has a third look,
 * selected but disabled, set by setDisabledSelected. Its observer ID contains the player ID and
 * its component type is null.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.ui.UMButton;

@SuppressWarnings("serial")
public class LEDPlay extends UMButton {

	public LEDPlay(final SoundPlayerPanel soundPlayer) {
		super(soundPlayer.getPlayer());
		skinIt("dualsoundplayer,soundplayer,togglebutton", "play_led");
		turnOff();
	}

	public void turnOff() {
		setEnabled(true);
		setSelected(false);
	}

	public void setDisabledSelected() {
		setEnabled(false);
		setSelected(true);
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
		return "button.ledplay." + player.getPlayerId();
	}
}
