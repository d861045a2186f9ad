package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Stops the pitch value up change and releases its lock.
 */
final class PitchValueUpReleaseAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that stops the pitch value up change.
	 * 
	 * @param controller the controller this action belongs to
	 */
	PitchValueUpReleaseAction(final AbstractMidiController controller) {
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
					
					controller.getSoundPlayerPanel(playerID).buttonPitchValueUp.stopPitchChange();
				}
			}
		);

		// Cleared on the calling thread, so a following press can start again at once. The lock is
		// shared with the pitch value down actions.
		this.controller.pitchValueLocked[playerID - 1] = false;
	}
	
	/**
	 * Controller of this class.
	 */
	final AbstractMidiController controller;
}
