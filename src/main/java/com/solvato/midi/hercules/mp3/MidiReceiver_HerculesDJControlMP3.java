/*
 * Wires the Hercules DJ Control MP3 to its own key map, keyed by "hercules_control_dj_mp3", and to
 * the mk1 action map, which is created on the first getActionMap call and then cached.
 */
package com.solvato.midi.hercules.mp3;

import com.solvato.midi.MidiDeviceReceiver;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;

import javax.swing.ActionMap;

/**
 * 
 * The hercules mp3 midi receiver.
 */

public class MidiReceiver_HerculesDJControlMP3 extends MidiDeviceReceiver {
	
	@Override
	public String getDeviceName() {
		return "Hercules DJ Control MP3 ";
	}
	
	/**
	 * Creates a <code>MidiReceiver_HerculesDJControlMP3</code>.<br>
	 * Creates a midi key map.<br>
	 */
	public MidiReceiver_HerculesDJControlMP3() {				
		midiInputMap = new MidiInputMap_HerculesDJControlMP3(getDeviceUMID());
	}

	@Override
	public ActionMap getActionMap() {
		if(actionMap==null){
			ActionMap_HerculesDJConsole am = new ActionMap_HerculesDJConsole(receiver,1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close(){
		// Only logs; unlike the MK4 receiver it keeps no action-map reference and resets no LEDs.
		logger.info("Close HerculesDJControlMP3-Receiver");
	}

	@Override
	public String getDeviceUMID() {
		return "hercules_control_dj_mp3";
	}

}
