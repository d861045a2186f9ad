/*
 * Device receiver for the Vestax VCI-100 MKII. The constructor builds the input map under the
 * device UMID, getActionMap creates the controller action map once and caches its Swing ActionMap,
 * and close turns the controller LEDs off before the base close runs.
 */
package com.solvato.midi.vestax.vci100.VCI100MKII;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_VestaxVCI_100_MKII extends MidiDeviceReceiver  {

	/** kept so that the LEDs can be turned off on close **/
	private ActionMap_VestaxVCI_100_MKII vci100ActionMap;

	public MidiReceiver_VestaxVCI_100_MKII() {
		// getDeviceUMID returns a constant, so calling it from the constructor is fine.
		midiInputMap = new MidiInputMap_VestaxVCI_100_MKII(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID(){
		return "vestax_vci_100_mkII";
	}

	@Override
	public ActionMap getActionMap(){
		if (actionMap == null){
			// Only runs on the first call; until then vci100ActionMap stays null, which is why
			// close checks it.
			vci100ActionMap = new ActionMap_VestaxVCI_100_MKII(receiver,1);
			actionMap = vci100ActionMap.getActionMap();
		}
		
		return actionMap;
	}

	@Override
	public void close(){
		logger.info("Close Vestax VCI-100 MKII Receiver");
		if (vci100ActionMap != null)
			vci100ActionMap.turnOffAllLED();

		super.close();
	}
	
	@Override
	public String getDeviceName(){
		return "Vestax VCI-100MKII";
	}

}
