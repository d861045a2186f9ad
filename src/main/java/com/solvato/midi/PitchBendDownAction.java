package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Starts the pitch bend down while the stroke is pressed and stops it on release.
 */
final class PitchBendDownAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that bends the pitch down while the stroke is pressed.
	 * 
	 * @param controller the controller this action belongs to
	 */
	PitchBendDownAction(final AbstractMidiController controller) {
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	/**
	 * Starts the pitch bend once per press and stops it on release.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		if (ms.getData2() >= this.controller.data2PressedValue) {
			
			// Repeated press messages start the bend only once. The lock array is indexed by
			// playerID - 1, so player numbers start at 1.
			if (this.controller.pitchBendLocked[playerID - 1] == false) {

				UMSwingUtilities.invokeLater(
						
					new Runnable() {
						
						public final void run() {
							
							controller.getSoundPlayerPanel(playerID).buttonPitchBendDown.startPitchBend();
						}
					}
				);

				// Locked on the calling thread rather than in the task, so a second press that
				// arrives before the task runs is already blocked.
				this.controller.pitchBendLocked[playerID - 1] = true;
			}
		}
		else {
			
			UMSwingUtilities.invokeLater(
					
				new Runnable() {
					
					public final void run() {
						
						controller.getSoundPlayerPanel(playerID).buttonPitchBendDown.stopPitchBend();
					}
				}
			);
			
			// Any non-press value stops the bend and clears the lock, even when no bend was
			// started.
			this.controller.pitchBendLocked[playerID - 1] = false;
		}
	}
	
	/**
	 * Controller of this class.
	 */
	final AbstractMidiController controller;
}
