package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Stops the pitch value down change and releases its lock.
 */
final class PitchValueDownReleaseAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that stops the pitch value down change.
	 * 
	 * @param controller the controller this action belongs to
	 */
	PitchValueDownReleaseAction(final AbstractMidiController controller) {
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	/**
	 * Stops the pitch change.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		
		// There is no DATA2 check, so any message mapped here stops the change.
		UMSwingUtilities.invokeLater(
				
			new Runnable() {
				
				public final void run() {
					
					controller.getSoundPlayerPanel(playerID).buttonPitchValueDown.stopPitchChange();
				}
			}
		);

		// Cleared on the calling thread, so a following press can start again at once. The lock is
		// shared with the pitch value up actions.
		this.controller.pitchValueLocked[playerID - 1] = false;
	}
	
	/**
	 * Controller of this class.
	 */
	final AbstractMidiController controller;
}
