/*
 * Starts an upward pitch bend on a player when its button is pressed and stops it on release. The
 * controller's per-player lock ensures that holding the button starts only one bend.
 */
package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

final class PitchBendAction extends MidiStrokeAction{

	final AbstractMidiController controller;
	
	PitchBendAction(AbstractMidiController controller) {
		this.controller = Objects.requireNonNull(controller);
	}
	
	@Override
	public final void actOnStroke(MidiStroke ms, int playerID) {
		// Player IDs are 1-based because the lock array is indexed by playerID-1, so player 1 uses
		// slot 0.
		if (ms == null || playerID < 1) {
			return;
		}
		if (ms.getData2() >= controller.data2PressedValue) {
			// start the bend only once until the button is released
			if (!controller.pitchBendLocked[playerID-1]) {
				UMSwingUtilities.invokeLater(new PitchBendUpStartTask(this, playerID));
				controller.pitchBendLocked[playerID-1] = true;
			}
		} else {
			UMSwingUtilities.invokeLater(new PitchBendUpStopTask(this, playerID));
			controller.pitchBendLocked[playerID-1] = false;
		}
	}
}
