/*
 * Binds the DJ 4Set input map to the device id "hercules_dj4set", builds the device's action map
 * lazily, and switches the controller's LEDs off when the receiver closes.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * MIDI DeviceReceiver for Hercules DJ 4Set
 */
public class MidiReceiver_HerculesDJConsole_DJ4Set extends MidiDeviceReceiver {

	private ActionMap_HerculesDJConsole_DJ4Set am;

	public MidiReceiver_HerculesDJConsole_DJ4Set() {
		midiInputMap = new MidiInputMap_HerculesDJConsole_DJ4Set(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "hercules_dj4set";
	}

	@Override
	public ActionMap getActionMap() {
		// The action map is built once. am is kept beside actionMap so that close() can reach
		// turnOffAllLED, and it stays null if this method never ran.
		if (actionMap == null) {
			am = new ActionMap_HerculesDJConsole_DJ4Set(receiver, 1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close MidiReceiver for Hercules DJ4Set");
		// The LEDs are switched off before super.close() runs the inherited shutdown.
		if (am != null) {
			am.turnOffAllLED();
		}
		super.close();
	}

	@Override
	public String getDeviceName() {
		return "Hercules DJ 4Set";
	}
}
