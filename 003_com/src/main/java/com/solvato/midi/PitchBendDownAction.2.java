package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event
 * Triggers a pitch bend down on the selected widget
 *
 */
final class PitchBendDownAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class
	 */
	PitchBendDownAction(final AbstractMidiController controller) {
		super();
		this.controller = Objects.requireNonNull(controller);
	}

	@Override
	public final void actOnStroke(MidiStroke ms, int playerID) {
		// Per-player lock: only the first stroke presses until PitchBendUpAction clears it, so
		// repeated strokes don't press again. playerID is 1-based.
		if (!controller.pitchBendLocked[playerID - 1]) {
			UMSwingUtilities.invokeLater(new PitchBendDownRunnable(this, playerID));
			this.controller.pitchBendLocked[playerID - 1] = true;
		}
	}
}
