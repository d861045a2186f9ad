/*
 * The MIDI receiver for the "eks_otus" device. Its input map is keyed by that id, and its action
 * map is built on first request from an ActionMap_EKSOtus bound to player 1 and then reused. close
 * shuts the receiver and MIDI output, skipping either one that is null.
 */
package com.solvato.midi.eksotus;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_EKSOtus extends MidiDeviceReceiver {

	public MidiReceiver_EKSOtus() {
		super();
		// Calls getDeviceUMID from the constructor, which works because it returns a constant.
		midiInputMap = new MidiInputMap_EKSOtus(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "eks_otus";
	}

	@Override
	public ActionMap getActionMap() {
		// The action map is built once and the same instance is returned on later calls.
		if (actionMap == null) {
			ActionMap_EKSOtus am = new ActionMap_EKSOtus(receiver, 1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close EKS Otus MIDI-Receiver");
		if (receiver != null) {
			receiver.close();
		}
		if (midiOut != null) {
			midiOut.close();
		}
	}

	@Override
	public String getDeviceName() {
		return "EKS Otus";
	}

}
