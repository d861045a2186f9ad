package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Starts the pitch value down change unless it is already running. See PitchValueDownReleaseAction action.
 */
final class PitchValueDownPressAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that starts the pitch value down change.
	 * 
	 * @param controller the controller this action belongs to
	 */
	PitchValueDownPressAction(final AbstractMidiController controller) {
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	/**
	 * Starts the pitch change if it is not locked yet.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		
		// There is no DATA2 check, so every message counts as a press. Only the release action
		// clears the lock, which is shared with the pitch value up actions.
		if (this.controller.pitchValueLocked[playerID - 1] == false) {

			UMSwingUtilities.invokeLater(
					
				new Runnable() {
					
					public final void run() {

						controller.getSoundPlayerPanel(playerID).buttonPitchValueDown.startPitchChange(false);
					}
				}
			);

			// Set here rather than in the task, so quick repeats start the change only once.
			this.controller.pitchValueLocked[playerID - 1] = true;
		}
	}
	
	/**
	 * Controller of this class.
	 */
	final AbstractMidiController controller;
}
