/*
 * Connects the EKS XP-10 to the MIDI layer. It names the device, names its input map after the
 * device id, builds the action map lazily on first request, and closes the receiver and MIDI
 * output when they are present.
 */
package com.solvato.midi.eksxp10;

import com.solvato.midi.MidiDeviceReceiver;
import com.solvato.midi.MidiKeymap;

import javax.swing.ActionMap;

public class MidiReceiver_EKSXP10 extends MidiDeviceReceiver{
	public MidiReceiver_EKSXP10() {
		super();
		midiInputMap = new MidiInputMap_EKSXP10(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "eks_xp10";
	}
	
	@Override
	public ActionMap getActionMap() {
		// The map is built once and reused on later calls.
		if (actionMap  == null) {
			ActionMap_EKSXP10 am = new ActionMap_EKSXP10(receiver,1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}
	

	@Override
	public void close() {
		logger.info("Close EKS XP-10 MIDI-Receiver");
		
		if (receiver != null)
			receiver.close();
		
		if (midiOut != null)
			midiOut.close();
	}

	@Override
	public String getDeviceName() {
		return "EKS XP-10";
	}

	public MidiKeymap getKeyMap() {
		return midiInputMap;
	}

}
