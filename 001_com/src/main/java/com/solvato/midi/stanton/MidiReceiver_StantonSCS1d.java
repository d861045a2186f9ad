/*
 * Receiver for the SCS.1d. It names the device and builds its input map at construction, then
 * creates the player 1 action map on the first request and reuses it afterwards.
 */
package com.solvato.midi.stanton;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.AbstractMidiReceiver;

import java.util.logging.Logger;

import javax.swing.ActionMap;

public class MidiReceiver_StantonSCS1d extends AbstractMidiReceiver  {

	/**
	 * Public and non-final, so any code can replace these endpoint names.
	 */
	public static String DEVICE_IDENTIFIER = "from scs.1 darouter";
	public static String DEVICE_IDENTIFIER_OUT = "to scs.1 darouter";



	private MidiControllerOldWay controller;

	private boolean lockMidi = false;

	private Logger logger = Logger.getLogger(MidiReceiver_StantonSCS1d.class.getName());





	public MidiReceiver_StantonSCS1d() {
		// Passes the device name to the input map; it calls an overridable method from the
		// constructor.
		midiInputMap = new MidiInputMap_StantonSCS1d(getDeviceName());
	}

	public String getDeviceName(){ return "Stanton SCS.1d";}


	@Override
	public ActionMap getActionMap() {
		// Built only once. Later calls return the cached map, and only the map is kept, not the
		// ActionMap_StantonSCS1d object whose constructor registered the fader and button
		// listeners.
		if (actionMap == null) {
			ActionMap_StantonSCS1d am1 = new ActionMap_StantonSCS1d(receiver,1);
			actionMap = am1.getActionMap();
		}
		return actionMap;
	}

	/**
	 * Only logs; no resources are released here.
	 */
	public void close() {
		logger.info("Close Stanton Receiver");
	}

	@Override
	public String getDeviceUMID() {
		return "stanton_scs_1d";
	}
}
