package com.solvato.midi.zomo.mc1000;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * Receiver for the Zomo MC1000. It pairs the MC1000 input map with a lazily built action map.
 */
public class MidiReceiver_Zomo_MC1000 
	extends MidiDeviceReceiver {

	public MidiReceiver_Zomo_MC1000() {
		super();
		// Calls the overridable getDeviceUMID() during construction. This works because it returns
		// a constant.
		midiInputMap = new MidiInputMap_Zomo_MC1000(this.getDeviceUMID());
	}

	/**
	 * The id of this device
	 */
	@Override
	public String getDeviceUMID() {
		return "zomo_mc1000";
	}

	/**
	 * Creates the device specific action map on first use
	 */
	@Override
	public ActionMap getActionMap() {
		// Built once on first call. Until then am1 stays null, and close() skips the LED step.
		if (actionMap == null) {
			// Create driver specific action map
			am1 = new ActionMap_Zomo_MC1000(receiver, 1);
			actionMap = am1.getActionMap();
		}
		return actionMap;
	}

	/**
	 * Turn off LEDs before closing the receiver
	 */
	@Override
	public void close() {
		logger.info("Close Zomo MC1000 Receiver");
		
		if (am1 != null) {
			// LEDs are switched off before super.close() runs, as the method comment requires.
			am1.turnOffAllLED();
		}
		
		super.close();
	}

	/**
	 * Get the device name
	 */
	@Override
	public String getDeviceName() {
		return "Zomo MC1000";
	}
	
	
	private ActionMap_Zomo_MC1000 am1;
	
}
