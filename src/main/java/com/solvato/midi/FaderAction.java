package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.mixer.MixerPanel;

import java.util.Objects;

/**
 * Triggers the fading panel of the mixer according to received message. 
 */
final class FaderAction extends MidiStrokeAction {

	/**
	 * Creates a MIDI action that triggers the fading panel of the mixer.
	 * 
	 * @param controller the controller this action belongs to
	 */
	FaderAction(final AbstractMidiController controller) {
		Objects.requireNonNull(controller);
		this.controller = controller;
	}

	
	/**
	 * Triggers the fading panel when DATA2 is equal to or higher than data2CenterValue.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		
		// Every message queues a task. The threshold is tested inside it, so messages below
		// data2CenterValue produce a task that does nothing.
		UMSwingUtilities.invokeLater(
					
			new Runnable() {
				
				public final void run() {
					
					if (ms.getData2() >= controller.data2CenterValue) {
						
						MixerPanel panel = MixerPanel.getInstance();
						// Each qualifying message calls fade() once; repeats are not filtered
						// here.
						panel.channelMixerMid.fadingPanel.clickNext();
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
