/*
 * Chooses the play or cue button of the given player's panel from the stroke's second data byte
 * and clicks it on the Swing thread, so a press plays and a release cues.
 */
package com.solvato.midi;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerButton;

import java.util.Objects;

final class PlayCueRunnable implements Runnable {

	private MidiStroke stroke;
	private int playerID;
	private PlayCueAction handler;
	PlayCueRunnable(final PlayCueAction handler, final MidiStroke stroke, final int id) {
		this.stroke = stroke;
		this.playerID = id;
		this.handler = Objects.requireNonNull(handler);
	}

	@Override
	public final void run() {
		SoundPlayerButton button = null;
		// A value exactly at the pressed threshold also counts as pressed.
		if (this.stroke.getData2() >= this.handler.controller.data2PressedValue) {
			button = this.handler.controller.getSoundPlayerPanel(this.playerID).buttonPlay;
		} else {
			button = this.handler.controller.getSoundPlayerPanel(this.playerID).buttonCue;
		}
		
		button.doClick(0);
	}

}
