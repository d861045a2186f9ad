/*
 * Connects the BCD2000 to the MIDI layer: it names the device, builds its input map under the id
 * bcd2000, and supplies an action map that is built lazily.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_BCD2000 extends MidiDeviceReceiver {

	public MidiReceiver_BCD2000() {
		super();
		midiInputMap = new MidiInputMap_BCD2000(getDeviceUMID());
	}

    @Override
	public String getDeviceUMID() {
    	return "bcd2000";
    }

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			// Built once on the first call, and later calls return the cached map.
			ActionMap_BCD2000 am = new ActionMap_BCD2000(receiver, 1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}
	
	@Override
	public void close() {
		logger.info("Close BCD2000 Receiver");
		// Each handle is closed only when it is non-null.
		if (receiver != null)
			receiver.close();
		if (midiOut != null)
			midiOut.close();
	}
	
    @Override
	public String getDeviceName() {
        return "Behringer BCD2000";
    }

}
