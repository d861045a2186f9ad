/*
 * Connects the Hercules DJ Console to the generic MIDI receiver by supplying its id, display name,
 * input map and action map.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJConsole extends MidiDeviceReceiver {
	
	public MidiReceiver_HerculesDJConsole() {
		super();
		this.midiInputMap = new MidiInputMap_HerculesDJConsole(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "hercules_dj_console";
	}

	@Override
	public String getDeviceName() {
		return "Hercules DJ Console";
	}

	@Override
	public ActionMap getActionMap() {
		// The action map is built on the first request and cached, so later calls return the same
		// instance.
		if (this.actionMap == null) {
			ActionMap_HerculesDJConsole_MK1 am1 = new ActionMap_HerculesDJConsole_MK1(
					this.receiver, 1);
			this.actionMap = am1.getActionMap();
		}
		return this.actionMap;
	}

	@Override
	public void close() {
		 this.logger.info("Close HerculesDJControlleReceiver");

	}

}
