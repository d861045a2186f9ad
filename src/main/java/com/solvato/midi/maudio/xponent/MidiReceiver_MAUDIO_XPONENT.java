/*
 * Receiver for the xponent that builds its input map under the device id "maudio_xponent" and
 * builds its action map on first request. On close it turns off the LEDs, then closes the MIDI
 * output and the receiver.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_MAUDIO_XPONENT extends MidiDeviceReceiver
{

	private ActionMap_MAUDIO_XPONENT actionMapXponent;

	public MidiReceiver_MAUDIO_XPONENT()
	{
		super();
		midiInputMap = new MidiInputMap_MAUDIO_XPONENT(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID()
	{
		return "maudio_xponent";
	}

	@Override
	public ActionMap getActionMap()
	{
		if (actionMap == null) {
			actionMapXponent = new ActionMap_MAUDIO_XPONENT(receiver, 1);
			actionMap = actionMapXponent.getActionMap();
		}
		return actionMap;
	}

	@Override
	public void close()
	{
		logger.info("Close " + "MAUDIO_XPONENT" + "-MIDI-Receiver"); //$NON-NLS-1$ //$NON-NLS-2$

		if (midiOut != null) {
			// The LEDs are turned off while midiOut is still open, and only if getActionMap has
			// already created the action map.
			if (actionMapXponent != null)
				actionMapXponent.turnOffAllLED();
			midiOut.close();
		}
		if (receiver != null)
			receiver.close();
	}

	@Override
	public String getDeviceName()
	{
		return "M-Audio xponent";
	}
}
