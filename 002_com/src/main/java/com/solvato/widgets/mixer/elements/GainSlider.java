package com.solvato.widgets.mixer.elements;

import com.solvato.model.PlayerBase;

import javax.swing.event.ChangeEvent;

/**
 * The slider to control the Gain settings per channel.
 */
public final class GainSlider extends ValueKnob
{

	/**
	 * The constructor to implement and register this component into the mixer GUI
	 * framework.
	 * 
	 * @param player The associated player panel of this component.
	 */
	public GainSlider(PlayerBase player)
	{
		super(player);
		setMinimum(0);
		setMaximum(200);
		initControl();

		primaryKeyName = "p" + player.getChannelCount() + "_" + "gain_up";
		secondaryKeyName = "p" + player.getChannelCount() + "_" + "gain_down";
	}

	private void initControl()
	{
		loadSkin("mixer,knob", "gain");
		resetToCenter();

	}

	@Override
	public void resetToCenter()
	{
		setValue(100);
	}

	@Override
	public void stateChanged(ChangeEvent ce)
	{

		// The slider's 0..200 value is scaled by 50 for the model. The centre value 100 sends 5000
		// and the maximum 200 sends 10000.
		int value = getValue() * 50;
		model.setGain(value);

	}

	public void refresh()
	{
		setValue(preferences.getGain(model.getChannelCount()));

	}

	@Override
	public void writeToModel()
	{
		// This stores the raw 0..200 value, not the scaled one, because refresh feeds it straight
		// back into setValue.
		preferences.setGain(model.getChannelCount(), getValue());

	}

}
