package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event
 * Presses the play button of the selected widget
 *
 */
final class PlayAction extends MidiStrokeAction {

	final AbstractMidiController controller;

	/**
	 * The sole constructor for the class
	 */
	PlayAction(final AbstractMidiController controller) {
		super();
		this.controller = Objects.requireNonNull(controller);
	}
	
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		// The shared lock lets one play click through until CueReleaseAction clears it. Later
		// strokes are dropped whatever their value.
		if (!controller.locked) {
			UMSwingUtilities.invokeLater(new PlayRunnable(this, playerID));
			// Press once
			controller.locked = true;
		}
	}
}
