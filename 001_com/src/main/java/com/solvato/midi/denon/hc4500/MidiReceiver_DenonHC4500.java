/*
 * Connects the controller to the application. The constructor builds the input map under the
 * device id "denon_hc4500". getActionMap creates the ActionMap_DenonHC4500 on its first call and
 * caches it. close stops that map's time timer and shows the goodbye display, then closes the
 * receiver and the MIDI output.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.AbstractMidiReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_DenonHC4500 extends AbstractMidiReceiver {

	
	private ActionMap_DenonHC4500 am;
	
	
	public MidiReceiver_DenonHC4500() {
		midiInputMap = new MidiInputMap_DenonHC4500(getDeviceUMID());
	} 

	@Override
	public String getDeviceUMID() {
		return "denon_hc4500";
	}

	
	@Override
	public ActionMap getActionMap() {
		// The action map is built once. The wrapper is kept in am so that close can reach it. If
		// getActionMap was never called, am stays null and close skips the timer and display
		// steps.
		if (actionMap == null) {
			am = new ActionMap_DenonHC4500(receiver, 1);
			actionMap = am.getActionMap();

		}
		return actionMap;
	}

	
	@Override
	public void close() {
		logger.info("Close Denon DN-HC4500 Receiver");
		if (am != null){
			am.stopTimeTimer(true, true);
			am.showGoodbyDisplay();
		}
		if (receiver != null){
			receiver.close();
		}
		if (midiOut != null){
			midiOut.close();
		}
	}

	
	@Override
	public String getDeviceName() {
		return "Denon DN-HC4500";
	}
	
}
