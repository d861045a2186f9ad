package com.solvato.midi.djconsolermx;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * MidiReceiver: handles incoming device specific MIDI messages for
 * Hercules DJ Console Rmx hardware Midi Controller
 *
 */
public class MidiReceiver_HerculesDJConsoleRmx extends MidiDeviceReceiver {
	private ActionMap_HerculesDJConsoleRmx am;
	
	/**
	 * Creates an instance
	 */
	public MidiReceiver_HerculesDJConsoleRmx() {
		super();
		// getDeviceUMID returns a constant without touching any field, so it gives the same name
		// while the object is still being constructed.
		midiInputMap = new MidiInputMap_HerculesDJConsoleRmx(getDeviceUMID());		
	}

	/**
	 * Returns a unique machine readable identifier for this device portion
	 * 
	 * @return java.lang.String
	 */
	@Override
	public String getDeviceUMID() {
		return "hercules_dj_console_rmx";
	}

	@Override
	public ActionMap getActionMap() {
		// am is set only here. close therefore turns off the LEDs only when the action map was
		// requested at least once.
		if (actionMap == null) {
			am = new ActionMap_HerculesDJConsoleRmx(receiver, 1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}
	
	@Override
	public void close() {
		logger.info("Close MidiReceiver for Hercules DJ Console Rmx");
		
		// turn off all LEDs
		if (am != null)
			am.turnOffAllLED();
					
		super.close();
	}

	/**
	 * Returns the device name that this receiver expects
	 * 
	 * @return the device name
	 */
	@Override
	public String getDeviceName() {
		return "Hercules DJ Console Rmx";
	}
}
