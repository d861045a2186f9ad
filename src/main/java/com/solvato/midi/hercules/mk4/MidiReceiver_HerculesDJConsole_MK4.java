/*
 * Drives the Hercules MK4 with the e2 action map and an MK4 key map named after the device. The
 * action map object is kept in a field so that closing can switch off all LEDs before the base
 * close runs.
 */
package com.solvato.midi.hercules.mk4;

import com.solvato.midi.MidiDeviceReceiver;
import com.solvato.midi.hercules.e2.ActionMap_HerculesDJConsole_MP3_e2;

import javax.swing.ActionMap;

/**
 * 
 * The hercules mk4 midi receiver
 */

public class MidiReceiver_HerculesDJConsole_MK4 extends MidiDeviceReceiver {

	/** the action map*/
	private ActionMap_HerculesDJConsole_MP3_e2 am;

	@Override
	public String getDeviceName() {
		return "Hercules DJ Control MK4";
	}

	/**
	 * Creates a <code>MidiReceiver_HerculesDJConsole_MK4</code>.<br>
	 * Creates a midi key map.<br>
	 */
	public MidiReceiver_HerculesDJConsole_MK4() {
		midiInputMap = new MidiInputMap_HerculesDJConsole_MK4(getDeviceName());
	}

	@Override
	public ActionMap getActionMap() {
		if(actionMap==null){
			am = new ActionMap_HerculesDJConsole_MP3_e2(receiver,1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close(){
		// am is set only once getActionMap has been called; until then the LED step is skipped and
		// only the base close runs.
		if(am!=null){
			am.turnOffAllLED();
		}
		super.close();
	}

	@Override
	public String getDeviceUMID() {
		return "hercules_control_dj_mk4";
	}

	
}
