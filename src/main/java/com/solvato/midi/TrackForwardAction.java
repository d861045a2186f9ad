package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event
 * Triggers a track forward event
 *
 */
final class TrackForwardAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class
	 */
	TrackForwardAction(AbstractMidiController controller) {
		super();
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	@Override
	public final void actOnStroke(MidiStroke ms, int playerID) {
		if (ms.getData2() >= controller.data2PressedValue) {
			// Check the console mode
			if (AbstractMidiController.consoleMode == 1) {
				// In console mode 1 the archive group opens at once, not via invokeLater. Every
				// other mode queues a track-forward click.
				this.controller.openSelectedFileArchiveGroup();
			} else {
				UMSwingUtilities.invokeLater(new TrackForwardRunnable(this, playerID));
			}
		}
	}

}
