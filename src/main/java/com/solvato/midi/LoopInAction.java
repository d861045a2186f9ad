package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event
 * Toggles the loop in button of the selected widget
 *
 */
final class LoopInAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class
	 */
	LoopInAction(final AbstractMidiController controller) {
		super();
		this.controller = Objects.requireNonNull(controller);
	}
	
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		// Only strokes at or above the pressed threshold toggle. Strokes below it are ignored.
		if (ms.getData2() >= controller.data2PressedValue) {
			UMSwingUtilities.invokeLater(new LoopInRunnable(this, playerID));
		}
	}
}
