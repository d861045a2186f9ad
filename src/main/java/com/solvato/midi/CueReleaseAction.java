package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event
 * Presses the cue button of the selected widget and releases the play lock
 *
 */
final class CueReleaseAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class.
	 */
	CueReleaseAction(final AbstractMidiController controller) {
		super();
		this.controller = Objects.requireNonNull(controller);
	}

	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		UMSwingUtilities.invokeLater(new CueReleaseRunnable(this, playerID));
		// Clearing the lock lets the next PlayAction stroke queue a play click again. Every stroke
		// clicks cue, with no threshold check.
		controller.locked = false;
	}
	
}
