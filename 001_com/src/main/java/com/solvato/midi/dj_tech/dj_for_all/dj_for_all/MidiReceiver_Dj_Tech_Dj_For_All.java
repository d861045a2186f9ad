/*
 * Identifies the DJ Tech DJ For All controller by a fixed id and display name, and offers no
 * action map and no cleanup work on close.
 */
package com.solvato.midi.dj_tech.dj_for_all.dj_for_all;

import com.solvato.midi.AbstractMidiReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_Dj_Tech_Dj_For_All extends AbstractMidiReceiver {

	public MidiReceiver_Dj_Tech_Dj_For_All() {
	}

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
