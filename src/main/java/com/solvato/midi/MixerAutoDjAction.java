/*
 * Turns a MIDI stroke into a toggle of the auto DJ on the mixer's middle channel fading panel. The
 * DATA2 check and the toggle both run later, inside a task handed to UMSwingUtilities.invokeLater.
 */
package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.mixer.MixerPanel;

import java.util.Objects;

/**
 * Switches the auto DJ of the mixer's fading panel on or off.
 */
final class MixerAutoDjAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that toggles the auto DJ.
	 * 
	 * @param controller the controller this action belongs to
	 */
	MixerAutoDjAction(final AbstractMidiController controller) {
		// A null controller fails here with NullPointerException, not later inside the queued
		// task.
		this.controller = Objects.requireNonNull(controller);
	}

	/**
	 * Toggles the auto DJ when DATA2 is equal to or higher than data2CenterValue.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		UMSwingUtilities.invokeLater(
			new Runnable() {
				public final void run() {
					// With a data2CenterValue of 64, a DATA2 of 64 or 127 toggles the auto DJ and
					// a DATA2 of 0 does nothing.
					if (ms.getData2() >= controller.data2CenterValue) {
						MixerPanel.getInstance().channelMixerMid.fadingPanel.toggleAutoDJ();
					}
				}
			}
		);
	}

	/**
	 * Controller of this class.
	 */
	final AbstractMidiController controller;
}
