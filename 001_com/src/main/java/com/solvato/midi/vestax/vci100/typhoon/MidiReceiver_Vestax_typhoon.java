/*
 * Connects the Typhoon controller: builds its input map under the "vestax_typhoon" id, creates the
 * deck action map once on first request, and switches its LEDs off on close.
 */
package com.solvato.midi.vestax.vci100.typhoon;

import com.solvato.midi.AbstractMidiReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_Vestax_typhoon extends AbstractMidiReceiver {
	/**
	 * the action map of the device
	 */     
	private ActionMap_Vestax_typhoon am1;

	public MidiReceiver_Vestax_typhoon() {
		midiInputMap = new MidiInputMap_Vestax_typhoon(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "vestax_typhoon";
	}

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			am1 = new ActionMap_Vestax_typhoon(receiver, 1);
			actionMap = am1.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close Vestax Typhoon Receiver");
		// am1 stays null until getActionMap has run, so LEDs are reset only if the map was built.
		if (am1 != null) am1.turnOffAllLED();
		super.close();
	}

	@Override
	public String getDeviceName() {
		return "TYPHOON DJ-Controller";
	}
}
