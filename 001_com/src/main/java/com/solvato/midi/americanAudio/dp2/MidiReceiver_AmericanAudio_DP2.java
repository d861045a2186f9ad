/*
 * Receives input from the DP2 controller. The constructor builds its MIDI input map from the
 * "aa_dp2" device ID, and the Swing ActionMap is created on first request.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.midi.AbstractMidiReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_AmericanAudio_DP2 extends AbstractMidiReceiver {
	
	private ActionMap_AmericanAudio_DP2 am;
	
	public MidiReceiver_AmericanAudio_DP2() {
		this.midiInputMap = new MidiInputMap_AmericanAudio_DP2(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "aa_dp2";
	}

	@Override
	public ActionMap getActionMap() {
		// Built only once; the wrapper is kept in am so that close can switch the LEDs off later.
		if (this.actionMap == null) {
			am = new ActionMap_AmericanAudio_DP2(receiver, 1);
			this.actionMap =  am.getActionMap();
		}
		return this.actionMap;	
	}

	@Override
	public void close() {
		logger.info("Close AmericanAudio DP2 Receiver");
		// LEDs go off before the receiver and output close; am is null if getActionMap was never
		// called.
		if (am != null)
			am.turnOffAllLED();
		if (receiver != null)
			receiver.close();
		if (midiOut != null)
			midiOut.close();
	}

	@Override
	public String getDeviceName() {
		return "American Audio DP2";
	}	
}
