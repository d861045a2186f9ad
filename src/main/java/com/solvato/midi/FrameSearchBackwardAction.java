package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event
 * Triggers a backward frame search
 *
 */
final class FrameSearchBackwardAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class
	 */
	FrameSearchBackwardAction(AbstractMidiController controller) {
		super();
		// A null controller fails here, not later in a queued runnable.
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	@Override
	public final void actOnStroke(MidiStroke ms, int playerID) {
		// Unlike CueAction, every stroke is passed on, whatever its second data byte.
		UMSwingUtilities.invokeLater(new FrameSearchBackwardRunnable(this, playerID));
	}
}
