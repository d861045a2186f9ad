package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Clicks the beat loop right button and updates the loop range LED.
 */
final class LoopBeatRightAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that clicks the beat loop right button.
	 * 
	 * @param controller the controller this action belongs to
	 */
	LoopBeatRightAction(final AbstractMidiController controller) {
		// A null controller fails here rather than later on a queued task.
		Objects.requireNonNull(controller);
		this.controller = controller;
	}
	
	/**
	 * Clicks the beat loop right button when the stroke is pressed.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		// Acts only on press; a release message does nothing, so one press gives one click.
		if (ms.getData2() >= this.controller.data2PressedValue) {
			
			UMSwingUtilities.invokeLater(
					
				new Runnable() {
					
					public final void run() {
						
						controller.getSoundPlayerPanel(playerID).buttonLoopBeatRight.doClick();
						
						// The LED update runs after the click in the same task, so it sees the new
						// loop range. It is skipped when no LED action is registered.
						MidiStrokeAction action = (MidiStrokeAction) controller.getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_LED);
						
						if (action != null) {
							
							action.actOnStroke(ms, playerID);
						}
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
