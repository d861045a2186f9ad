/*
 * Knob for the normalizer fade time. Each change makes AGCConfig re-read the panel and then
 * notifies the observable slider listeners.
 */
package com.solvato.widgets.master.agc;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiAGCDelay extends PotiAbstract {
    /**
     * Read from DEFAULT at class load: 5000 with the PARTY preset.
     */
    public static final int DEFAULT_VALUE = (int)AGCSetting.DEFAULT.normalizerFadeTime;

    private AGCPanel agcPanel;

    public PotiAGCDelay(AGCPanel agcPanel) {
        super(null);
        this.agcPanel = agcPanel;
    }

    @Override
    public void setValueCenter() {
        this.setValue(DEFAULT_VALUE);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        AGCConfig.getInstance(this.agcPanel).loadFromPanel();
        this.notifyObservableSliderListeners();
    }

    @Override
    public void readState() {
    }

    @Override
    public void saveState() {
    }

    @Override
    public int getValueForAudioEngine() {
        return this.getValue();
    }

    @Override
    public String getToolTipText() {
        return this.getShortcutString() + ": " + this.getValueString();
    }

    // Milliseconds shown as seconds with one decimal.
    @Override
    public String getValueString() {
        // Rounds to tenths of a second: 5000 gives "5.0 s", 1234 gives 12 tenths or "1.2 s", and
        // 1250 gives 13 tenths or "1.3 s".
        return Math.round(this.getValue() / 100.0F) / 10.0F + " s";
    }

    @Override
    public String getComponentState() {
        return null;
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MASTER_FADER_AGC_DELAY.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MASTER_FADER_AGC_DELAY.getType();
    }
}
