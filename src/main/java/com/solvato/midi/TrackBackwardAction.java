package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event
 * Triggers a track backward event
 *
 */
final class TrackBackwardAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class.
	 */
	TrackBackwardAction(final AbstractMidiController controller) {
		super();
		this.controller = Objects.requireNonNull(controller);
	}

	@Override
	public final void actOnStroke(final MidiStroke ms, int playerID) {
		if (ms.getData2() >= controller.data2PressedValue) {
			// Check the console mode
			if (AbstractMidiController.consoleMode == 1) {
				// Mode 1 closes the archive group at once, and mode 0 queues a track-back click.
				// Any other mode does nothing, unlike TrackForwardAction.
				this.controller.closeSelectedFileArchiveGroup();
			} else if (AbstractMidiController.consoleMode == 0) {
				// Only manipulate the players in console mode 0
				UMSwingUtilities.invokeLater(new TrackBackwardRunnable(this, playerID));
			}
		}
	}
	
}
