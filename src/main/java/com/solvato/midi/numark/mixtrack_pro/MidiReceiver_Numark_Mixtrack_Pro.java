/*
 * Mixtrack Pro driver: the constructor creates the input map under the device id, getActionMap
 * builds the player-1 action map on its first call and caches it, and close turns off its LEDs
 * before the base close.
 */
package com.solvato.midi.numark.mixtrack_pro;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

/**
 * <b>Numark Mixtrack Pro Midi Driver Class</b>
 */
public class MidiReceiver_Numark_Mixtrack_Pro extends MidiDeviceReceiver
{
	private ActionMap_Numark_Mixtrack_Pro am1;

	public MidiReceiver_Numark_Mixtrack_Pro()
	{
		this.midiInputMap = new MidiInputMap_Numark_Mixtrack_Pro(getDeviceUMID());
	}

	@Override
	public String getDeviceUMID()
	{
		return "numark_mixtrack_pro";
	}

	@Override
	public String getDeviceName()
	{
		return "Numark MixTrack Pro";
	}

	@Override
	public ActionMap getActionMap()
	{
		if (this.actionMap == null)
		{
			am1 = new ActionMap_Numark_Mixtrack_Pro(this.receiver, 1);

			this.actionMap = am1.getActionMap();
		}
		return this.actionMap;
	}

	@Override
	public void close()
	{
		logger.info("Close Numark MixTrack Pro");

		// am1 is set only by getActionMap, so closing before that has run skips the LED step.
		if (am1 != null)
		{
			am1.turnOffAllLED();
		}

		super.close();
	}
}
