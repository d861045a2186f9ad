package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Starts the pitch value up change while the stroke is pressed and stops it on release.
 */
final class PitchValueUpAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that changes the pitch value up while the stroke is pressed.
	 * 
	 * @param controller the controller this action belongs to
	 */
	PitchValueUpAction(final AbstractMidiController controller) {
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	/**
	 * Starts the pitch change once per press and stops it on release.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		if (ms.getData2() >= this.controller.data2PressedValue) {
			
			// pitchValueLocked is shared with the pitch value down actions, so a down press cannot
			// start while up holds the lock. Player numbers start at 1.
			if (this.controller.pitchValueLocked[playerID - 1] == false) {

				UMSwingUtilities.invokeLater(
						
					new Runnable() {
						
						public final void run() {

							controller.getSoundPlayerPanel(playerID).buttonPitchValueUp.startPitchChange(false);
						}
					}
				);

				// Locked on the calling thread, so a press repeated before the queued start runs
				// cannot start the change twice.
				this.controller.pitchValueLocked[playerID - 1] = true;
			}
		}
		else {
			
			UMSwingUtilities.invokeLater(
					
				new Runnable() {
					
					public final void run() {
						
						controller.getSoundPlayerPanel(playerID).buttonPitchValueUp.stopPitchChange();
					}
				}
			);
			
			// Stops the up change but clears the shared lock whichever action set it.
			this.controller.pitchValueLocked[playerID - 1] = false;
		}
	}
	
	/**
	 * Controller of this class.
	 */
	final AbstractMidiController controller;
}
