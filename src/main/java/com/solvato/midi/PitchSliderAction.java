package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Sets the pitch slider from the DATA2 value of the stroke.
 */
final class PitchSliderAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that sets the pitch slider from the stroke.
	 * 
	 * @param controller the controller this action belongs to
	 */
	PitchSliderAction(final AbstractMidiController controller) {
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	/**
	 * Changes the pitch value.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		
		// Every message is forwarded with no press check, so the slider follows each controller
		// position. DATA2 is read from the captured stroke when the task runs.
		UMSwingUtilities.invokeLater(
					
			new Runnable() {
				
				public final void run() {
					
					controller.getSoundPlayerPanel(playerID).faderPitch.setValueFromMidiCenter(ms.getData2(), controller.data2CenterValue);
				}
			}
		);
	}
	
	/**
	 * Controller of this class.
	 */
	final AbstractMidiController controller;
}
