package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Increases or decreases the pitch for one minor tick.
 * Behavior depends on the DATA2 message value.
 * <ul>
 * <li>DATA2 value is lower than the data2CenterValue value: the pitch is increased.</li>
 * <li>DATA2 value is equal to or higher than the data2CenterValue value: the pitch is decreased.</li>
 * </ul>
 * @see AbstractMidiController#data2CenterValue
 */
final class PitchNudgeAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that increases/decreases pitch when two different messages coming.
	 * 
	 * @param controller the controller this action belongs to
	 */
	PitchNudgeAction(final AbstractMidiController controller) {
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	/**
	 * Changes the pitch value.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		// Below center raises the pitch; center and above lowers it. For example, if
		// data2CenterValue were 64, DATA2 63 adds one minor tick and 64 removes one.
		if (ms.getData2() < this.controller.data2CenterValue) {
			UMSwingUtilities.invokeLater(
					
				new Runnable() {

					public final void run() {
						
						controller.getSoundPlayerPanel(playerID).faderPitch.increaseValueByMinorTickSpacing();
					}
				}
			);
		}
		else {
			// Each message moves exactly one tick, so a stream of messages moves the slider
			// several ticks.
			UMSwingUtilities.invokeLater(
					
				new Runnable() {

					public final void run() {

						controller.getSoundPlayerPanel(playerID).faderPitch.decreaseValueByMinorTickSpacing();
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
