/*
 * Knob for the AGC gain, from 0 to 100, starting at 50. Its factor is the position minus 100, so
 * it ranges from -100 to 0. Unlike the other AGC knobs, a change here does not call
 * panel.refreshConfig or notifyUIObservers. Its value text is empty and it reports no observable
 * type or ID.
 */
package com.solvato.widgets.master.agc;

import com.solvato.model.licence.LicenceConfig;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiAGCGain extends PotiAbstract
{

	public static final int DEFAULT_POSITION = 50;

	private AGCPanel panel;

	public PotiAGCGain(AGCPanel panel)
	{
		super(null);

		this.panel = panel;

		setMinimum(0);
		setMaximum(100);

		init();
	}

	private void init()
	{
		if (LicenceConfig.isOptionEnabled(1))
		{
			setSkinType(0);
			setSkinPath("master_effects/agc/knob[@id='targetgain']");
		}

		setValueCenter();
	}

	@Override
	public void setValueCenter()
	{
		setValue(DEFAULT_POSITION);
	}

	@Override
	public int updateCursor()
	{
		// Shifts the range down by the maximum, so 50 gives -50.
		return getValue() - 100;
	}

	public float getFactor()
	{
		return updateCursor();
	}

	@Override
	public String getValueString()
	{
		return "";
	}

	@Override
	public void stateChanged(ChangeEvent arg0)
	{
		getFactor();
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
	public String getObservableUIComponentType()
	{
		return null;
	}

	@Override
	public String getObservableUIComponentID()
	{
		return null;
	}

	@Override
	public String getComponentState()
	{
		return null;
	}

}
