package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event
 * Releases the pitch bend down button of the selected widget
 *
 */
final class PitchBendUpAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class
	 */
	PitchBendUpAction(final AbstractMidiController controller) {
		super();
		this.controller = Objects.requireNonNull(controller);
	}

	@Override
	public final void actOnStroke(MidiStroke ms, int playerID) {
		UMSwingUtilities.invokeLater(new PitchBendUpRunnable(this, playerID));
		// Releases the pitch-bend-down button and clears this player's lock, so the next
		// PitchBendDownAction stroke presses again.
		this.controller.pitchBendLocked[playerID - 1] = false;
	}
}
