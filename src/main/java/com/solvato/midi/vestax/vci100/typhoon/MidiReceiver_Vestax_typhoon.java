/*
 * Device receiver for the Vestax Typhoon. The constructor builds MidiInputMap_Vestax_typhoon under
 * the UMID, getActionMap creates ActionMap_Vestax_typhoon once for player 1 and caches its Swing
 * ActionMap, and close turns the LEDs off before the base close.
 */
package com.solvato.midi.vestax.vci100.typhoon;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_Vestax_typhoon extends MidiDeviceReceiver  {

	/** kept so that the LEDs can be turned off on close **/
	private ActionMap_Vestax_typhoon typhoonActionMap;

	/**
	 * Standard Constructor
	 */
	public MidiReceiver_Vestax_typhoon() {
		// getDeviceUMID returns a constant, so calling it from the constructor is fine.
		midiInputMap = new MidiInputMap_Vestax_typhoon(getDeviceUMID());
	}
	
	@Override
	public String getDeviceUMID(){
		return "vestax_typhoon";
	}

	
	@Override
	public ActionMap getActionMap(){
		if (actionMap == null){
			// Only runs on the first call; creating the action map also starts its level timer.
			typhoonActionMap= new ActionMap_Vestax_typhoon(receiver,1);
			actionMap = typhoonActionMap.getActionMap();
		}
		
		return actionMap;
	}

	
	
	@Override
	public void close(){
		logger.info("Close Vestax Typhoon Receiver");
		if (typhoonActionMap != null)
			typhoonActionMap.turnOffAllLED();
		super.close();
	}
	
	@Override
	public String getDeviceName(){
		return "TYPHOON DJ-Controller";
	}

}
