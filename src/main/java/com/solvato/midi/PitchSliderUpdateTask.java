/*
 * Runnable that moves one player's pitch fader to the raw data2 value of the stroke it was built
 * with.
 */
package com.solvato.midi;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.Objects;

final class PitchSliderUpdateTask implements Runnable {
	private int playerID;
	private MidiStroke ms;
	private PitchSliderAction action;
	PitchSliderUpdateTask(PitchSliderAction action, int playerID, MidiStroke ms) {
		this.playerID = playerID;
		this.ms = ms;
		this.action = Objects.requireNonNull(action);
	}
	
	@Override
	public final void run() {
		SoundPlayerPanel sp = action.controller.getSoundPlayerPanel(playerID);
		// The stroke must be non-null here, because the constructor checks only the action
		// reference.
		sp.faderPitch.setValueFromMidi(ms.getData2());
	}
	
}
