/*
 * Connects the Hercules DJ Console MK2 to the mk1 input and action maps, keyed by the identifier
 * "hercules_mk2". The input map exists from construction; the action map is built on the first
 * request and then cached.
 */
package com.solvato.midi.hercules.mk2;

import com.solvato.midi.MidiDeviceReceiver;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiInputMap_HerculesDJConsole;

import javax.swing.ActionMap;

/**
 * The device midi receiver for the hercules console mk2.<br>
 * <br>
 *
 */
public class MidiReceiver_HerculesDJConsoleMK2 extends MidiDeviceReceiver {

	@Override
	public void close() {
		logger.info("Close MidiReceiver for Hercules MK2");
	}

	@Override
	public String getDeviceName() {
		return "Hercules DJ Console MK2";
	}

	/**
	 * Creates a <code>MidiReceiver_HerculesDJConsoleMK2</code>.<br>
	 * Creates a midi key map.<br>
	 */
	public MidiReceiver_HerculesDJConsoleMK2() {
		midiInputMap = new MidiInputMap_HerculesDJConsole(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "hercules_mk2";
	}

	@Override
	public ActionMap getActionMap() {
		if(actionMap==null){
			// Runs only while actionMap is null, so the receiver captured here is the one set at
			// the first call; every later call reuses that result.
			ActionMap_HerculesDJConsole am = new ActionMap_HerculesDJConsole(receiver,1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}

}
