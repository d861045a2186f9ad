/*
 * Knob for the AGC target gain, from 0 to 2000. It is scaled so the default setting's gain sits at
 * the default position. The factor is the position divided by that default. Each change sends the
 * gain to LicenceConfig and then makes the AGCConfig tied to this panel resync from it. The skin
 * is always applied, whatever the licence options.
 */
package com.solvato.widgets.master.agc;

import com.solvato.model.licence.LicenceConfig;
import com.solvato.util.HC_UI;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiAGCTarget extends PotiAbstract
{
    public static final int MAX_POSITION = 2000;
    /**
     * PARTY's gain of 1 gives 1000, which is also the divisor in updateCursor and getFactor. A
     * default gain below 0.001 would make it 0. The int division in updateCursor would then throw,
     * and getFactor would return Infinity or NaN.
     */
    public static final int DEFAULT_POSITION = (int) (AGCSetting.DEFAULT.gain * 1000);

    private AGCPanel panel;

    public PotiAGCTarget(AGCPanel panel)
    {
        super(null);

        this.panel = panel;

        setMinimum(0);
        setMaximum(MAX_POSITION);
        setMajorTickSpacing(100);
        setMinorTickSpacing(getMajorTickSpacing() / 10);

        init();
    }

    private void init()
    {
        setSkinType(1);
        setSkinPath("master_effects/agc/knob[@id='target']");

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
        float gain = getFactor();

        // The gain is stored before the sync, so syncFromPanel reads the new value.
        LicenceConfig.setGain(gain);
        AGCConfig.getInstanceFor(panel).syncFromPanel();
    }

    @Override
    public void saveState()
    {
    }

    @Override
    public int updateCursor()
    {
        // Integer math: 1000 gives 1000*5000/1000 = 5000, and the maximum 2000 gives 10000. The
        // largest product, 10,000,000, fits in an int.
        return getValue() * 5000 / DEFAULT_POSITION;
    }

    public float getFactor()
    {
        // Divides by the default position, not the maximum, so 500 gives 0.5 and 2000 gives 2.0.
        float factor = (float) getValue() / DEFAULT_POSITION;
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
        // The factor is passed to the dB formatter directly, with no dB-to-factor step as in the
        // compressor knob.
        return HC_UI.convertFactorToDB(getFactor());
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

    @Override
    public void readState()
    {
        // Not used
    }

}
