package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event
 * Presses the play button of the selected widget when pressed,
 * otherwise the cue button
 *
 */
final class PlayCueAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class
	 */
	PlayCueAction(final AbstractMidiController controller) {
		super();
		this.controller = Objects.requireNonNull(controller);
	}

	/**
	 * Every stroke is queued. The runnable picks play or cue from the second data byte when it
	 * runs.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		
		// Manually trigger the button action
		UMSwingUtilities.invokeLater(new PlayCueRunnable(this, ms, playerID));
	}

	
}
