/*
 * Knob for the compressor threshold, held as the negated threshold in thousandths of a dB. Each
 * change makes AGCConfig re-read the whole panel and then notifies the observable slider
 * listeners.
 */
package com.solvato.widgets.master.agc;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.util.HC_UI;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiAGCCompressor extends PotiAbstract {
    public static final int DEFAULT_VALUE;
    private AGCPanel agcPanel;

    static {
        // PARTY's threshold of -12 dB gives 12000.
        DEFAULT_VALUE = (int)(-AGCSetting.DEFAULT.compressorThreshold * 1000.0F);
    }

    public PotiAGCCompressor(AGCPanel agcPanel) {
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

    @Override
    public String getValueString() {
        // Reverses the stored form: 12000 becomes -12 dB, which HC_UI turns into a factor and back
        // into a dB string.
        return HC_UI.convertFactorToDB(HC_UI.dBToFactor(-this.getValue() / 1000.0F));
    }

    @Override
    public String getComponentState() {
        return null;
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.MASTER_FADER_AGC_COMPRESSOR.getObservableUIComponentType();
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.MASTER_FADER_AGC_COMPRESSOR.getType();
    }
}
