/*
 * Identifies the MixDeck Quad by a fixed id and display name; it supplies no action map (null) and
 * close does nothing.
 */
package com.solvato.midi.numark.mixdeck_quad;

import com.solvato.midi.MidiDeviceReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_Numark_MixDeck_Quad extends MidiDeviceReceiver
{

	@Override
	public String getDeviceUMID()
	{
		return "numark_mixdeck_quad";
	}

	@Override
	public String getDeviceName()
	{
		return "Numark MixDeck Quad";
	}

	@Override
	public ActionMap getActionMap()
	{
		return null;
	}

	@Override
	public void close()
	{
	}

}
