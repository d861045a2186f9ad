/*
 * Connects the VCI-400 to the generic receiver. The constructor installs the keymap under the
 * device id, the action map is built lazily on first request, and close turns the LEDs off before
 * base cleanup.
 */
package com.solvato.midi.vestax.vci400;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * MidiReceiver for Vestax VCI-400
 */
public class MidiReceiver_VestaxVCI_400 extends MidiDeviceReceiver {
	
	/**
	 * Stays null until getActionMap first runs, which is why close checks it.
	 */
	private ActionMap_VestaxVCI_400 vestaxActionMap;
	
	public MidiReceiver_VestaxVCI_400() {
	    midiInputMap = new MidiInputMap_VestaxVCI_400(getDeviceUMID());
	}
	
	@Override
	public String getDeviceUMID() {
	    return "vestax_vci_400";
	}
	
	@Override
	public ActionMap getActionMap() {
	    if (actionMap == null) {
	    	vestaxActionMap = new ActionMap_VestaxVCI_400(receiver, 1);
	        actionMap = vestaxActionMap.getActionMap();
	    }
	    return actionMap;
	}
	
	@Override
	public void close() {
	    logger.info("Close Vestax VCI-400 Receiver");
	    	if(vestaxActionMap != null) {
	    		vestaxActionMap.turnOffAllLED();
	    	}
	    super.close();
	}
	
	@Override
	public String getDeviceName() {
	    return "Vestax VCI-400";
	}
	
	
	
}
