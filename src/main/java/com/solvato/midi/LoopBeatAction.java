/*
 * Turns a MIDI button press into a deferred toggle of the loop-beat button on the addressed
 * player's panel.
 */
package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

final class LoopBeatAction extends MidiStrokeAction {
	
	final AbstractMidiController controller;
	
	LoopBeatAction(AbstractMidiController controller) {
		this.controller = Objects.requireNonNull(controller);
	}

	@Override
	public final void actOnStroke(MidiStroke ms, int playerID) {
		// Values below the controller's pressed threshold, such as releases, are ignored.
		if (ms.getData2() >= controller.data2PressedValue) {
			UMSwingUtilities.invokeLater(new LoopBeatToggleTask(this, playerID));
		}
	}
}
