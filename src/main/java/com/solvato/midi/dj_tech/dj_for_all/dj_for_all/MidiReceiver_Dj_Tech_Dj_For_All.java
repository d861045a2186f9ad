/*
 * Declares a MIDI receiver for the DJ Tech DJ For All that only reports a fixed device id and
 * display name; it supplies no action map and its close does nothing.
 */
package com.solvato.midi.dj_tech.dj_for_all.dj_for_all;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_Dj_Tech_Dj_For_All extends MidiDeviceReceiver {

	@Override
	public String getDeviceUMID() {
		return "dj_tech_dj_for_all";
	}

	@Override
	public String getDeviceName() {
		return "DJ Tech DJ For All";
	}

	@Override
	public ActionMap getActionMap() {
		return null;
	}

	@Override
	public void close() {
		
	}
}
