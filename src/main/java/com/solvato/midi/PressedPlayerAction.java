package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event.
 */
final class PressedPlayerAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class
	 */
	PressedPlayerAction(final AbstractMidiController controller) {
		super();
		this.controller = Objects.requireNonNull(controller);
	}

	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		// Strokes whose second data byte is below the controller's pressed threshold are ignored;
		// the rest queue a PressedPlayerRunnable.
		if (ms.getData2() >= controller.data2PressedValue) {
			UMSwingUtilities.invokeLater(new PressedPlayerRunnable(this, playerID));
		}
	}
}
