/*
 * Knob for the gain, whose int value is the gain factor in thousandths, from 0 to 2000. With the
 * PARTY default of gain 1.0, a value of 1000 means unity. Each change sends the factor straight to
 * PlayerFmod4 and then has AGCConfig re-read the panel. Unlike the other two knobs, it does not
 * notify observable slider listeners.
 */
package com.solvato.widgets.master.agc;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_UI;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiAGCTarget extends PotiAbstract {
    public static final int DEFAULT_VALUE;
    private AGCPanel agcPanel;

    static {
        // 1000 for gain 1.0. Every gain calculation below divides by this, so DEFAULT.gain must be
        // at least 0.001 or the value becomes 0.
        DEFAULT_VALUE = (int)(AGCSetting.DEFAULT.gain * 1000.0F);
    }

    public PotiAGCTarget(AGCPanel agcPanel) {
        super(null);
        this.agcPanel = agcPanel;
        this.setMinimum(0);
        this.setMaximum(2000);
        this.setMajorTickSpacing(100);
        // One minor tick per 10 units, that is 0.01 of the gain factor.
        this.setMinorTickSpacing(this.getMajorTickSpacing() / 10);
        this.setStyle(1);
        this.skinItNew("master_effects/agc/knob[@id='target']");
        // Set after setMaximum, so the value 1000 falls inside the 0 to 2000 range.
        this.setValueCenter();
    }

    @Override
    public void setValueCenter() {
        this.setValue(DEFAULT_VALUE);
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        PlayerFmod4.setNormalizerVolume(this.getGainFactor());
        AGCConfig.getInstance(this.agcPanel).loadFromPanel();
    }

    @Override
    public void readState() {
    }

    @Override
    public void saveState() {
    }

    @Override
    public int getValueForAudioEngine() {
        // Multiplying before dividing keeps integer precision: 1000 maps to 5000, 2000 to 10000
        // and 1 to 5.
        return 5000 * this.getValue() / DEFAULT_VALUE;
    }

    private float getGainFactor() {
        // Float division, so 1500 gives 1.5 and 0 gives 0.
        return (float) this.getValue() / DEFAULT_VALUE;
    }

    @Override
    public String getToolTipText() {
        return this.getShortcutString() + ": " + this.getValueString();
    }

    @Override
    public String getValueString() {
        return HC_UI.convertFactorToDB(this.getGainFactor());
    }

    @Override
    public String getComponentState() {
        return null;
    }

    @Override
    public String getObservableUIComponentType() {
        return null;
    }

    @Override
    public String getObservableUIComponentID() {
        return null;
    }
}
