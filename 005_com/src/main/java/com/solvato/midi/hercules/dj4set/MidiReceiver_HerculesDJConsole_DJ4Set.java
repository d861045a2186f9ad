/*
 * Binds the console to the generic receiver: the constructor builds the input map named by the
 * device id, getActionMap creates the device action map lazily on first call, and close turns off
 * its LEDs before the base class shuts down.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.midi.AbstractMidiReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJConsole_DJ4Set extends AbstractMidiReceiver {
	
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
		if (actionMap == null){
			// am is null until this runs, which is why close checks it before turning off the
			// LEDs.
			am = new ActionMap_HerculesDJConsole_DJ4Set(receiver, 1);	
			actionMap = am.getActionMap();
		}		
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close MidiReceiver for Hercules DJ4Set");
		
		if (am != null)
			am.turnOffAllLED();
		
		super.close();
	}

	@Override
	public String getDeviceName() {
		return "Hercules DJ 4Set";
	}
}
