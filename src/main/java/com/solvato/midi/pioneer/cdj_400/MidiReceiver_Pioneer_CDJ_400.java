/*
 * Connects the CDJ-400 to the MIDI layer: it builds the device's input map on construction, builds
 * its action map lazily on the first getActionMap call, and turns the device LEDs off when closed.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_Pioneer_CDJ_400 extends MidiDeviceReceiver
{
	private ActionMap_Pioneer_CDJ_400 pioneerActionMap;
	
	public MidiReceiver_Pioneer_CDJ_400()
	{
		midiInputMap = new MidiInputMap_Pioneer_CDJ_400(getDeviceUMID());
	}
	
	@Override
	public String getDeviceUMID()
	{
		return "pioneer_cdj_400";
	}
	
	@Override
	public ActionMap getActionMap()
	{
		if (actionMap == null)
		{
			// Kept in a field so close can reach it; it stays null until getActionMap first runs.
			pioneerActionMap = new ActionMap_Pioneer_CDJ_400(receiver, 1);
			actionMap = pioneerActionMap.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close()
	{
		logger.info("Close Pioneer CDJ-400 Receiver");
		// LEDs are switched off before super.close, and only when the action map was built.
		if (pioneerActionMap != null)
			pioneerActionMap.turnOffAllLED();
		super.close();
	}

	@Override
	public String getDeviceName()
	{
		return "Pioneer CDJ-400";
	}
}
