/*
 * Represents the SCS.1d as a MIDI input device. The constructor attaches an input map named by
 * getDeviceName, and getActionMap builds the output action map only when it is first requested.
 */
package com.solvato.midi.stanton;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiDeviceReceiver;

import java.util.logging.Logger;

import javax.swing.ActionMap;

public class MidiReceiver_StantonSCS1d extends MidiDeviceReceiver {

	public static String DEVICE_IDENTIFIER = "from scs.1 darouter";
	public static String DEVICE_IDENTIFIER_OUT = "to scs.1 darouter";
	private MidiControllerOldWay controller;
	private boolean lockMidi = false;
	private Logger logger = Logger.getLogger(MidiReceiver_StantonSCS1d.class.getName());

	public MidiReceiver_StantonSCS1d() {

		midiInputMap = new MidiInputMap_StantonSCS1d(getDeviceName());
	}


	public String getDeviceName() {
		return "Stanton SCS.1d";
	}


	@Override
	public ActionMap getActionMap() {
		// The map is built once and cached, because constructing the action map also adds
		// listeners to the sound player panels.
		if (actionMap == null) {
			ActionMap_StantonSCS1d am1 = new ActionMap_StantonSCS1d(receiver, 1);
			actionMap = am1.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close Stanton Receiver");
	}


	@Override
	public String getDeviceUMID() {
		return "stanton_scs_1d";
	}
}
