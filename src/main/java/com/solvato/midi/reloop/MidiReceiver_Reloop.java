package com.solvato.midi.reloop;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * Dieser Reloop-Empfänger empfängt die Midi-Signale des Reloop-Mischpultes
 * und setzt sie in Aktionen um.
 */
public class MidiReceiver_Reloop extends MidiDeviceReceiver {
		
	public MidiReceiver_Reloop() {
		// The keymap takes its name from getDeviceUMID(), "reloop", so the map name and device ID
		// always match.
		midiInputMap = new MidiInputMap_Reloop(getDeviceUMID());
	}
	
	@Override
	public String getDeviceUMID() {
		return "reloop";
	}
	
	/**
	 * Erzeuge die Action-Map.
	 */
	@Override
	public ActionMap getActionMap() {
		// Built on first call and reused afterwards; the ActionMap_Reloop wrapper itself is not
		// kept.
		if (actionMap == null) {
			ActionMap_Reloop am = new ActionMap_Reloop(receiver, 1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close Reloop-Receiver");
	}
	@Override
	public String getDeviceName() {
		return "Reloop Digital Jockey";
	}
}
