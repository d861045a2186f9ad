/*
 * Wires the BCD3000 into the generic MIDI receiver: it names the device, builds the input map
 * keyed by "bcd3000", lazily creates the action map and closes its MIDI ports.
 */
package com.solvato.midi.behringer.bcd3000;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_BCD3000 extends MidiDeviceReceiver {



	@Override
	public String getDeviceName() {
		return "Behringer BCD3000";
	}

	@Override
	public String getDeviceUMID() {
		return "bcd3000";
	}

	public MidiReceiver_BCD3000( ) {
		midiInputMap = new MidiInputMap_BCD3000(getDeviceUMID());


	}


	@Override
	public ActionMap getActionMap() {
		// The map is built once for deck id 1 and cached, so later calls return the same map.
		if (actionMap == null) {
			ActionMap_BCD3000 am = new ActionMap_BCD3000(receiver, 1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}


	@Override
	public void close() {
		logger.info("Close BCD3000 Receiver");
		if (receiver != null) {
			receiver.close();
		}
		if (midiOut != null) {
			midiOut.close();
		}
	}



}
