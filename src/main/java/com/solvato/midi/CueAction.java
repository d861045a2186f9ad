package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event
 * Presses the cue button of the selected widget
 *
 */
final class CueAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class.
	 */
	CueAction(final AbstractMidiController controller) {
		super();
		this.controller = Objects.requireNonNull(controller);
	}

	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		// Only strokes at or above the pressed threshold queue a cue click. Strokes below it do
		// nothing.
		if (ms.getData2() >= controller.data2PressedValue) {
			UMSwingUtilities.invokeLater(new CueRunnable(this, playerID));
		}
	}
	
}
