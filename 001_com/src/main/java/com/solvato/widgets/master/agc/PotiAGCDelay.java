/*
 * Knob for the normalizer fade time in milliseconds, from 0 to 20000. It starts at the default
 * setting's fade time. Each change makes the panel rebuild its config and then notifies UI
 * observers. The displayed value is shown in seconds.
 */
package com.solvato.widgets.master.agc;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.LicenceConfig;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiAGCDelay extends PotiAbstract
{
	public static final int				MAX_POSITION	= 20000;
	/**
	 * The fade time is truncated to an int, so PARTY's 5000 gives position 5000.
	 */
	public static final int				DEFAULT_POSITION	= (int) AGCSetting.DEFAULT.normalizerFadeTime;

	private AGCPanel				panel;

	public PotiAGCDelay(AGCPanel panel)
	{
		super(null);

		this.panel = panel;

		setMinimum(0);
		setMaximum(MAX_POSITION);
		setMajorTickSpacing(1000);
		setMinorTickSpacing(getMajorTickSpacing() / 10);

		init();
	}

	private void init()
	{
		if (LicenceConfig.isOptionEnabled(1))
		{
			setSkinType(0);
			setSkinPath("master_effects/agc/knob[@id='delay']");
		}

		setValueCenter();
	}

	@Override
	public void setValueCenter()
	{
		setValue(DEFAULT_POSITION);
	}

	@Override
	public void stateChanged(ChangeEvent arg0)
	{
		panel.refreshConfig();
		notifyUIObservers();
	}

	@Override
	public void readState()
	{
	}

	@Override
	public void saveState()
	{
	}

	@Override
	public int updateCursor()
	{
		return getValue();
	}

	public float getFactor()
	{
		// The position is returned unscaled, in milliseconds.
		return getValue();
	}

	@Override
	public String getToolTipText()
	{
		return getShortcutString() + ": " + getValueString();
	}

	@Override
	public String getValueString()
	{
		// Rounds to tenths of a second. 5000 gives round(50.0)/10 = 5.0 s, and 1234 gives
		// round(12.34)/10 = 1.2 s.
		return ((float) Math.round(getValue() / 100f) / 10) + " s";
	}

	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.MASTER_FADER_AGC_DELAY.getObservableUIComponentType();
	}

	@Override
	public String getObservableUIComponentID()
	{
		return UMComponentTypeEnum.MASTER_FADER_AGC_DELAY.getType();
	}

	@Override
	public String getComponentState()
	{
		return null;
	}

}
