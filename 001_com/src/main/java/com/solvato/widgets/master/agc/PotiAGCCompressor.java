/*
 * Knob for the compressor threshold in dB. The position stores the negated threshold times 1000,
 * over the range 0 to 60000, which covers 0 down to -60 dB. Each change makes the panel rebuild
 * its config and then notifies UI observers.
 */
package com.solvato.widgets.master.agc;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.LicenceConfig;
import com.solvato.util.HC_UI;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiAGCCompressor extends PotiAbstract
{

	public static final int MAX_POSITION = 60000;
	/**
	 * PARTY's threshold of -12 gives position 12000.
	 */
	public static final int DEFAULT_POSITION = (int) (-AGCSetting.DEFAULT.compressorThreshold * 1000);

	private AGCPanel panel;

	public PotiAGCCompressor(AGCPanel panel)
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
		// The skin is applied only when licence option 1 is enabled. Otherwise the inherited look
		// is kept.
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
		panel.refreshConfig();
		notifyUIObservers();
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
		// Undoes the position encoding, so 12000 gives -12.0.
		return -getValue() / 1000f;
	}

	@Override
	public String getToolTipText()
	{
		return getShortcutString() + ": " + getValueString();
	}

	@Override
	public String getValueString()
	{
		// The dB value is turned into a factor and back into display text.
		return HC_UI.convertFactorToDB(HC_UI.dBToFactor(getFactor()));
	}

	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.MASTER_FADER_AGC_COMPRESSOR.getObservableUIComponentType();
	}

	@Override
	public String getObservableUIComponentID()
	{
		return UMComponentTypeEnum.MASTER_FADER_AGC_COMPRESSOR.getType();
	}

	@Override
	public String getComponentState()
	{
		return null;
	}

}
