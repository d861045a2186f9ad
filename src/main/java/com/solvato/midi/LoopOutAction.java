/*
 * Turns a MIDI button press into a deferred toggle of the loop-out button on the addressed
 * player's panel, handing the configured loop flag to the task.
 */
package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

final class LoopOutAction extends MidiStrokeAction {
	
	final boolean enableLoopOnLoopOut;
	final AbstractMidiController controller;
	
	LoopOutAction(AbstractMidiController controller, boolean enableLoop) {
		this.enableLoopOnLoopOut = enableLoop;
		this.controller = Objects.requireNonNull(controller);
	}

	@Override
	public final void actOnStroke(MidiStroke ms, int playerID) {
		// Only strokes at or above the pressed threshold queue a task; lower values are dropped.
		if (ms.getData2() >= controller.data2PressedValue) {
			UMSwingUtilities.invokeLater(new LoopOutToggleTask(this, playerID, enableLoopOnLoopOut));
		}
	}
}
