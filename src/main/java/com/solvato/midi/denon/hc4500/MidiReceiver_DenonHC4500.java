/*
 * Connects the HC4500 as a MIDI device, identified by a fixed id and a display name. It builds its
 * input map when constructed and its action map on first request. On close it stops the time
 * timers, shows a goodbye display, and then closes both MIDI ports.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_DenonHC4500 extends MidiDeviceReceiver {

	private ActionMap_DenonHC4500 am;


	public MidiReceiver_DenonHC4500() {
		super();
		midiInputMap = new MidiInputMap_DenonHC4500(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID() {
		return "denon_hc4500";
	}

	@Override
	public ActionMap getActionMap() {
		if (actionMap == null) {
			// Built only on the first call, and later calls return the cached map; until then am
			// stays null.
			am = new ActionMap_DenonHC4500(receiver, 1);
			actionMap = am.getActionMap();
		}

		return actionMap;
	}

	@Override
	public void close() {
		logger.info("Close Denon DN-HC4500 Receiver");
		// The display steps run before the receiver is closed, so their messages can still go out;
		// if getActionMap was never called, they are skipped.
		if (am != null) {
			am.stopTimeTimer(true, true);
			am.showGoodbyDisplay();
		}

		if (receiver != null) {
			receiver.close();
		}
		if (midiOut != null) {
			midiOut.close();
		}
	}

	@Override
	public String getDeviceName() {
		return "Denon DN-HC4500";
	}

}
