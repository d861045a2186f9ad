/*
 * Receiver for the VCI-100 that supplies the device name and id and builds its input map under
 * that id. The action map is created lazily on the first getActionMap call.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_VestaxVCI_100 extends MidiDeviceReceiver {
	
	private ActionMap_VestaxVCI_100 am1;

	@Override
	public String getDeviceName() {
		return "Vestax VCI-100";
	}

	@Override
	public String getDeviceUMID() {
		return "vestax_vci_100";
	}

	public MidiReceiver_VestaxVCI_100() {
		midiInputMap = new MidiInputMap_VestaxVCI_100(getDeviceUMID());
	}

	/**
	 * Creates the device's action map on first use.
	 */
	@Override
	public ActionMap getActionMap() {
		if (actionMap==null) {
			am1 = new ActionMap_VestaxVCI_100(receiver,1);
			actionMap = am1.getActionMap();
		}
		return actionMap;
	}
	

	@Override
	public void close() {
		logger.info("Close VesxtaxVCI100ControlleReceiver");
		// am1 stays null if getActionMap never ran. In that case LED shutdown is skipped before
		// the superclass closes.
		if (am1!=null) am1.turnOffAllLED();
		super.close();
	}


	
}
