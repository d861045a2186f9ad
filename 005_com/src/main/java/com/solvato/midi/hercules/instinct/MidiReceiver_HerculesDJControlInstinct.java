/*
 * Wires this controller's input map and action map into AbstractMidiReceiver, builds the action
 * map lazily and switches the LEDs off on close.
 */
package com.solvato.midi.hercules.instinct;

import com.solvato.midi.AbstractMidiReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_HerculesDJControlInstinct extends AbstractMidiReceiver {

	private ActionMap_HerculesDJConsole_Instinct am;

	public MidiReceiver_HerculesDJControlInstinct() {
		midiInputMap = new MidiInputMap_HerculesDJControlInstinct(getDeviceUMID());
    }

    @Override
    public String getDeviceUMID() {
        return "hercules_control_dj_instinct";
    }

	@Override
	public ActionMap getActionMap() {
		// am is assigned only here, on the first call, which is why close has to check it for
		// null.
		if(actionMap == null) {
			am = new ActionMap_HerculesDJConsole_Instinct(receiver, 1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close " + getDeviceName() + "receiver");

		// The LEDs go off before receiver is closed, since am was constructed with that receiver.
		if(am != null) { am.turnOffAllLED(); }

		if(receiver != null) {
			receiver.close();
		}
		if(midiOut != null) {
			midiOut.close();
		}
	}
	
	@Override
	public String getDeviceName() {
		return "Hercules DJ Control Instinct";
	}
}
