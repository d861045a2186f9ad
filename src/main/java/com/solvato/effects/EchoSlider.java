package com.solvato.effects;

import com.solvato.widgets.mixer.elements.ValueKnob;

import javax.swing.event.ChangeEvent;

public final class EchoSlider extends ValueKnob {

    private int index;
    private EchoPanel panel;

    /**
     * Creates a new EchoSlider object.
     *
     * @param panel The panel receiving the value changes.
     * @param index The id of the parameter controlled by this slider.
     */
    public EchoSlider(EchoPanel panel, int index) {
        // Unlike CompressorSlider, no range is set here, so the knob keeps the limits ValueKnob
        // gives it.
        super(null);

        this.panel = panel;
        this.index = index;
    }

    /**
     * Forwards each change as a whole number under this knob's id.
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
