package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.ui.UMSlider;

import java.util.Objects;

/**
 * Centers the pitch slider.
 */
final class PitchCenterAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that center the slider.
	 * 
	 * @param controller the controller this action belongs to
	 */
	PitchCenterAction(final AbstractMidiController controller) {
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	/**
	 * Centers the pitch slider when DATA2 is higher than data2CenterValue.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		// Strictly greater: a value equal to data2CenterValue, or any lower one, leaves the slider
		// alone.
		if (ms.getData2() > this.controller.data2CenterValue) {
			UMSwingUtilities.invokeLater(
					
				new Runnable() {
					
					// f_pitch must be a UMSlider here, or the cast throws ClassCastException
					// inside the task.
					public final void run() {
						
						((UMSlider) controller.getSoundPlayerPanel(playerID).faderPitch).setValueCenter();
					}
				}
			);
		}
	}
	
	/**
	 * Controller of this class.
	 */
	final AbstractMidiController controller;
}
