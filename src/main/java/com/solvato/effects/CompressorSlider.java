package com.solvato.effects;

import com.solvato.widgets.mixer.elements.ValueKnob;

import javax.swing.event.ChangeEvent;

public final class CompressorSlider extends ValueKnob {

    private int index;
    private CompressorPanel panel;

    /**
     * Creates a new CompressorSlider object.
     *
     * @param panel The panel receiving the value changes.
     * @param index The id of the parameter controlled by this slider.
     */
    public CompressorSlider(CompressorPanel panel, int index) {
        super(null);
        // Range 0 to 200; the panel sets each starting value after adding the knob.
        setMinimum(0);
        setMaximum(200);
        this.panel = panel;
        this.index = index;
    }

    /**
     * Every change is forwarded as a whole number under this knob's parameter id.
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        int value = getValue();
        panel.setParameter(index, value);
    }

    public final void refresh() {
    }

    @Override
    public final void writeToModel() {
    }
}
