package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Sets the state of the CUE Start button.
 * <ul>
 * <li>Selected when the DATA2 value is equal to or higher than data2PressedValue.</li>
 * <li>Deselected when the DATA2 value is lower than data2PressedValue.</li>
 * </ul>
 * @see AbstractMidiController#data2PressedValue
 */
final class CueStartAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that sets the state of the CUE Start button.
	 * 
	 * @param controller the controller this action belongs to
	 */
	CueStartAction(final AbstractMidiController controller) {
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	/**
	 * Sets the state of the CUE Start button.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		// Every message is forwarded with no press check, so the button follows both press and
		// release.
		UMSwingUtilities.invokeLater(
				
			new Runnable() {
				
				public final void run() {
					// The comparison runs inside the queued task. A value equal to
					// data2PressedValue selects the button.
					controller.getSoundPlayerPanel(playerID).buttonCueStart.setSelected(ms.getData2() >= controller.data2PressedValue);
				}
			}
		);
	}
	
	/**
	 * Controller of this class.
	 */
	final AbstractMidiController controller;
}
