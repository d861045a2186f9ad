/*
 * Knob for an AGC threshold, from 0 to 10000. Its factor is the position as a fraction of the
 * maximum. Each change makes the panel rebuild its config and then notifies UI observers. It
 * shares its skin path with the compressor knob.
 */
package com.solvato.widgets.master.agc;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.LicenceConfig;
import com.solvato.util.HC_UI;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiAGCThreshold extends PotiAbstract
{
	/**
	 * A fixed value, not derived from the default setting. It gives a factor of 100/10000 = 0.01.
	 */
	public static final int				DEFAULT_POSITION	= 100;

	private AGCPanel				callback;

	public PotiAGCThreshold(AGCPanel callback)
	{
		super(null);
		this.callback = callback;

		// set min max
		setMinimum(0);
		setMaximum(10000);

		init();
	}

	private void init()
	{
		if (LicenceConfig.isOptionEnabled(1))
		{
			setSkinType(0);
			setSkinPath("master_effects/agc/knob[@id='threshold']");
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
		callback.refreshConfig();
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
		// Divides by the current maximum, so changing setMaximum rescales every position. 100
		// gives 0.01, and 10000 gives 1.0.
		float factor = (float) getValue() / getMaximum();
		return factor;
	}

	@Override
	public String getToolTipText()
	{
		return getShortcutString() + ": " + getValueString();
	}

	@Override
	public String getValueString()
	{
		// The fraction is formatted as a linear factor in dB, with no dB conversion first.
		return HC_UI.convertFactorToDB(getFactor());
	}

	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.MASTER_FADER_AGC_THRESHOLD.getObservableUIComponentType();
	}

	@Override
	public String getObservableUIComponentID()
	{
		return UMComponentTypeEnum.MASTER_FADER_AGC_THRESHOLD.getType();
	}

	@Override
	public String getComponentState()
	{
		return null;
	}

}
