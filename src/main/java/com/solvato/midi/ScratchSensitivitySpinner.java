/*
 * Small spinner that edits the scratch sensitivity kept in MidiPreferences. It starts from the
 * stored value, clamped to the range 0.1 to 10.0 with steps of 0.1. Every change is written back
 * to the preferences. Global input-map actions are disabled while the spinner has focus and
 * re-enabled when it loses focus.
 */
package com.solvato.midi;

import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ScratchSensitivitySpinner extends UMJSpinner
        implements FocusListener, ChangeListener {

    private SpinnerNumberModel spinnerScratchSensitivityModel;
    private double minimum, maximum, value, stepSize;


    public ScratchSensitivitySpinner() {
        super();
        stepSize = 0.1d;
        value = 1.0d;
        minimum = 0.1d;
        maximum = 10.0d;
        this.putClientProperty("JComponent.sizeVariant", "small");
        // The stored value replaces the 1.0 default. It is clamped because SpinnerNumberModel
        // rejects a value outside minimum..maximum; for example, a stored 12.5 becomes 10.0.
        value = MidiPreferences.getInstance().getScratchSensitivityValue();
        if (value < minimum ) {
            value = minimum;
        }
        else if ( value > maximum ){
            value = maximum;
        }
        spinnerScratchSensitivityModel = new SpinnerNumberModel(value, minimum, maximum, stepSize);
        this.setModel(spinnerScratchSensitivityModel);
        this.addChangeListener(this);
        this.addFocusListener(this);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        // Runs on every change, including each arrow step, so the preference always tracks the
        // displayed value.
        MidiPreferences.getInstance().setScratchSensitivityValue(this.getNumericValue());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void focusGained(FocusEvent e) {
        // Paired with focusLost, which turns the actions back on.
        UMInputMap.getInstance().disableActions();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void focusLost(FocusEvent e) {
        UMInputMap.getInstance().enableActions();
    }
}
