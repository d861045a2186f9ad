/*
 * Links the controller to its stroke table and action map. The constructor builds the table under
 * getDeviceUMID, getActionMap builds and caches the map on its first call, and close turns off the
 * LEDs before closing receiver and midiOut.
 */
package com.solvato.midi.hercules.e2;

import com.solvato.midi.AbstractMidiReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJControlMP3_e2 extends AbstractMidiReceiver {
	private ActionMap_HerculesDJConsole_MP3_e2 am;

	public MidiReceiver_HerculesDJControlMP3_e2() {
		super();
		midiInputMap = new MidiInputMap_HerculesDJControlMP3_e2(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "hercules_control_dj_mp3_e2";
	}

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			am = new ActionMap_HerculesDJConsole_MP3_e2(receiver,1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close " + getDeviceName() + "receiver");
		// am is set only in getActionMap, so if that method never ran, no LEDs are turned off
		// here.
		if (am != null) {
			am.turnOffAllLED();
		}
		if (receiver != null) {
			receiver.close();
		}
		if (midiOut != null) {
			midiOut.close();
		}
	}

	@Override
	public String getDeviceName() {
		return "Hercules DJ Control MP3 e2";
	}
}
