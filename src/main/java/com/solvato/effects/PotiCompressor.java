/*
 * A knob that forwards one compressor parameter to a UMCompressor. Each change event sends the raw
 * 0–200 value, unscaled, together with the parameter index given at construction, to
 * umCompressor.parameterChanged.
 */
package com.solvato.effects;

import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

/**
 * Knob for a single compressor parameter.
 */
public class PotiCompressor extends PotiAbstract {
    private int parameter;

    private UMCompressor umCompressor;

    public PotiCompressor(UMCompressor umCompressor,
                          int PARAMETER) {
        // No player is passed to the superclass; this knob reports its changes only to
        // umCompressor.
        super(null);
        this.setMinimum(0);
        this.setMaximum(200);

        this.umCompressor = umCompressor;
        // Identifies which compressor parameter this knob drives, so several knobs can share one
        // UMCompressor.
        this.parameter = PARAMETER;

        init();
    }

    private void init() {

    }

    @Override
    public void stateChanged(ChangeEvent e) {
        umCompressor.parameterChanged(parameter, getValueForAudioEngine());
    }

    /**
     * DSP Specialized
     * @return int
     */
    @Override
    public int getValueForAudioEngine() {
        // The knob value goes to the engine unchanged, from 0 to 200.
        return this.getValue();
    }

    /**
     * DSP Specialized
     * @return String
     */
    @Override
    public String getValueString() {
        return "";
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
	public String getComponentState() {
		return null;
	}
}
