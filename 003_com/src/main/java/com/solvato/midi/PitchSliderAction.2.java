package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

final class PitchSliderAction extends MidiStrokeAction {
	
	final AbstractMidiController controller;
	
	PitchSliderAction(AbstractMidiController controller) {
		this.controller = Objects.requireNonNull(controller);
	}
	
	@Override
	public final void actOnStroke(MidiStroke ms, int playerID) {
		// Forwards every stroke with no threshold, unlike the button actions.
		UMSwingUtilities.invokeLater(new PitchSliderUpdateTask(this, playerID, ms));
	}
	
}
