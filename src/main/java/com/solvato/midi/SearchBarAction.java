/*
 * Maps a relative MIDI control to seeking: values above the controller's center seek forward by
 * delta, and all other values seek backward by the same amount.
 */
package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

final class SearchBarAction extends MidiStrokeAction {
	
	final double delta; 
	final AbstractMidiController controller;
	
	SearchBarAction(AbstractMidiController controller, double delta) {
		this.delta = delta;
		this.controller = Objects.requireNonNull(controller);
	}
	
	@Override
	public final void actOnStroke(MidiStroke ms, int playerID) {
		// A value equal to the center counts as backward.
		if (ms.getData2() > controller.data2CenterValue) {
			UMSwingUtilities.invokeLater(new SearchBarForwardTask(this, playerID, delta));
		} else {
			UMSwingUtilities.invokeLater(new SearchBarBackwardTask(this, playerID, delta));
		}
	}
	
}
