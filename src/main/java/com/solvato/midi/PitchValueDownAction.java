package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Starts the pitch value down change while the stroke is pressed and stops it on release.
 */
final class PitchValueDownAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that changes the pitch value down while the stroke is pressed.
	 * 
	 * @param controller the controller this action belongs to
	 */
	PitchValueDownAction(final AbstractMidiController controller) {
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	/**
	 * Starts the pitch change once per press and stops it on release.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		if (ms.getData2() >= this.controller.data2PressedValue) {
			
			// pitchValueLocked is shared with the pitch value up actions, so an up press cannot
			// start while down holds the lock. Player numbers start at 1.
			if (this.controller.pitchValueLocked[playerID - 1] == false) {

				UMSwingUtilities.invokeLater(
						
					new Runnable() {
						
						public final void run() {

							controller.getSoundPlayerPanel(playerID).buttonPitchValueDown.startPitchChange(false);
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
						
						controller.getSoundPlayerPanel(playerID).buttonPitchValueDown.stopPitchChange();
					}
				}
			);
			
			// Stops the down change but clears the shared lock whichever action set it.
			this.controller.pitchValueLocked[playerID - 1] = false;
		}
	}
	
	/**
	 * Controller of this class.
	 */
	final AbstractMidiController controller;
}
