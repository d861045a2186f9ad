/*
 * A knob from 0 to 100 for the monitor volume of a player. Each change sends the value times 100
 * to the model, for example 25 becomes 2500. refresh and writeToModel copy the raw value between
 * the preferences and the knob.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.model.PlayerBase;

import javax.swing.event.ChangeEvent;

/**
 * The Monitor Knob is a knob component to control the Monitor/Cue volume.
 */
public final class MonitorKnob extends ValueKnob
{

	/**
	 * The full constructor of the MonitorKnonb
	 * 
	 * @param player The associated PlayerPanel
	 */
	public MonitorKnob(PlayerBase player)
	{
		super(player);
		setMinimum(0);
		setMaximum(100);
		initControl();
	}

	private void initControl()
	{
		setValue(0);
		loadSkin("mixer,knob", "mon");

	}

	@Override
	public void resetToCenter()
	{
		setValue(0);

	}

	@Override
	public void stateChanged(ChangeEvent arg0)
	{
		int value = getValue();
		model.setMonitorVolume(value * 100);

	}

	@Override
	public String getToolTipText()
	{
		int value = getValue();
		String s = null;
		// Positive values get a plus sign, so 3 shows as "+3". Any text from getValue2 is appended
		// in parentheses.
		if (value > 0)
		{
			s = String.valueOf("+" + value); // +3
		} else if (value == 0)
		{
			s = String.valueOf(value); // 0
		} else
		{
			s = String.valueOf(value); // -3
		}
		String s2 = getValue2();
		if (s2 != null) s += " (" + s2 + ")";
		return s;
	}

	public void refresh()
	{
		setValue(preferences.getMonitorVolume(model.getChannelCount()));

	}

	@Override
	public void writeToModel()
	{
		preferences.setMonitorVolume(model.getChannelCount(), getValue());

	}
}
