package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event
 * Triggers a forward frame search
 *
 */
final class FrameSearchForwardAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class
	 */
	FrameSearchForwardAction(AbstractMidiController controller) {
		super();
		// A null controller fails here, not later in a queued runnable.
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	@Override
	public final void actOnStroke(MidiStroke ms, int playerID) {
		// Unlike CueAction, every stroke is passed on, whatever its second data byte.
		UMSwingUtilities.invokeLater(new FrameSearchForwardRunnable(this, playerID));
	}
}
