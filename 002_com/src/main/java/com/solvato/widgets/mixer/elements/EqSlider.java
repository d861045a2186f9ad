/*
 * EqSlider is a knob from 0 to 200 bound to one of three EQ bands of a player. The band number
 * picks the skin, the up/down key names and which setter is used on the model and on the
 * preferences. Any value change is scaled by 50 and pushed to the model. Separately, refresh and
 * writeToModel copy the raw knob value between the preferences and the knob.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.model.PlayerBase;

import javax.swing.event.ChangeEvent;

/**
 * The slider component to control the EQ settings of the players channel.
 */
public final class EqSlider extends ValueKnob
{

	/**
	 * Band 0 is low, 1 is mid and 2 is high. Any other value gets no skin or key names, and
	 * stateChanged, refresh and writeToModel then do nothing.
	 */
	private int band;

	/**
	 * The full constructor of the EqSlider
	 * 
	 * @param channel The player associated to the EQ slider
	 * @param band The identifier band to control the respective range of
	 *        frequencies
	 */
	public EqSlider(PlayerBase channel, int band)
	{
		super(channel);
		setMinimum(0);
		setMaximum(200);
		setMinorTickSpacing(1);
		setMajorTickSpacing(10);
		this.band = band;
		// setupBand switches on band, so band must be assigned first.
		setupBand();
	}

	@Override
	public void resetToCenter()
	{
		setValue(100);
	}

	private void setupBand()
	{
		switch (band)
		{
			case 0:
				loadSkin("mixer,eq", "low");
				secondaryKeyName = "p" + model.getChannelCount() + "_eq_low_up";
				primaryKeyName = "p" + model.getChannelCount() + "_eq_low_down";
				break;
			case 1:
				loadSkin("mixer,eq", "mid");
				secondaryKeyName = "p" + model.getChannelCount() + "_eq_mid_up";
				primaryKeyName = "p" + model.getChannelCount() + "_eq_mid_down";
				break;
			case 2:
				loadSkin("mixer,eq", "high");
				secondaryKeyName = "p" + model.getChannelCount() + "_eq_high_up";
				primaryKeyName = "p" + model.getChannelCount() + "_eq_high_down";
				break;
			default:
				setSize(60, 60);
		}

		// 100 is the midpoint of the 0..200 range set in the constructor.
		resetToCenter();

	}

	@Override
	public void stateChanged(ChangeEvent ce)
	{
		// For example, the centre value 100 sends 5000 to the model, and the maximum 200 sends
		// 10000.
		int value = getValue() * 50;
		switch (band)
		{
			case 0:
				model.setEqLow(value);
				break;
			case 1:
				model.setEqMid(value);
				break;
			case 2:
				model.setEqHigh(value);
				break;
		}
	}

	public void refresh()
	{
		switch (band)
		{
			case 0:
				setValue(preferences.getEqLow(model.getChannelCount()));
				break;
			case 1:
				setValue(preferences.getEqMid(model.getChannelCount()));
				break;
			case 2:
				setValue(preferences.getEqHigh(model.getChannelCount()));
				break;
		}
	}

	@Override
	public void writeToModel()
	{
		switch (band)
		{
			case 0:
				// The raw 0..200 value is stored, not the scaled one, so refresh can pass the
				// stored value straight back to setValue.
				preferences.setEqLow(model.getChannelCount(), getValue());
				break;
			case 1:
				preferences.setEqMid(model.getChannelCount(), getValue());
				break;
			case 2:
				preferences.setEqHigh(model.getChannelCount(), getValue());
				break;
		}
	}

	public void reset()
	{
		resetToCenter();
	}
}
