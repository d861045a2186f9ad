/*
 * Receiver for the controller, identified by the string getDeviceUMID returns. The constructor
 * creates the input map under that id, and the action map is built on first request and then
 * cached.
 */
package com.solvato.midi.reloop.jockey3_me;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_Reloop_Jockey3_ME extends MidiDeviceReceiver {

	public MidiReceiver_Reloop_Jockey3_ME(
	) {
		super();
		this.midiInputMap = new MidiInputMap_Reloop_Jockey3_ME(getDeviceUMID());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDeviceUMID() {
		return "reloop3me";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionMap getActionMap() {
		// Later calls return the cached map, so the controller constructor and its LED sends run
		// only on the first call.
		if (actionMap == null) {
			// the action map is built once from a controller for player 1
			ActionMap_Reloop3_ME reloop3MEActions = new ActionMap_Reloop3_ME(receiver,1);
			actionMap = reloop3MEActions.getActionMap();
		}
		return actionMap;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void close() {
		logger.info("Close Reloop-Receiver");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDeviceName() {
		return "Reloop 3 ME Digital Jockey ";
	}
}
