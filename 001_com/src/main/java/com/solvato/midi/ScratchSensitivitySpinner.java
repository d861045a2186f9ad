/*
 * Spinner that edits the scratch sensitivity stored in MidiPreferences. It starts from the saved
 * value, writes every change straight back, and turns off the application's keyboard control while
 * it has focus.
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

public class ScratchSensitivitySpinner extends UMJSpinner implements FocusListener, ChangeListener {

	private SpinnerNumberModel spinnerModel;
	private double stepSize = 0.1;
	private double sensitivity = 1.0d;
	private double minimum = 0.1d;
	private double maximum = 10d;
	
	public ScratchSensitivitySpinner() {
		super();
		
		putClientProperty("JComponent.sizeVariant", "small");
		
		// The saved value is clamped into [0.1, 10] before the model is built, so 12 becomes 10
		// and 0 becomes 0.1; SpinnerNumberModel rejects a start value outside its bounds.
		sensitivity = MidiPreferences.getInstance().getScratchSensitivityValue();
		if (sensitivity < minimum) {
			sensitivity = minimum;
		} else if (sensitivity > maximum) {
			sensitivity = maximum;
		}
		
		setSpinnerModel(new SpinnerNumberModel(sensitivity, minimum, maximum, stepSize));
		addChangeListener(this);
		addFocusListener(this);
	}
	
    public void setSpinnerModel(SpinnerNumberModel spinnerScratchSensitivityModel) {
		this.spinnerModel = spinnerScratchSensitivityModel;
		setModel(spinnerModel);
	}

	/**
	 * These setters only change fields; the installed model keeps its bounds and step until a new
	 * model is passed to setSpinnerModel.
	 */
	public void setStepSize(double stepSize) {
		this.stepSize = stepSize;
	}

	public void setSensitivity(double value) {
		this.sensitivity = value;
	}

	public void setMinimum(double minimum) {
		this.minimum = minimum;
	}

	public void setMaximum(double maximum) {
		this.maximum = maximum;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		MidiPreferences.getInstance().setScratchSensitivityValue(getNumericValue());
	}


	// used to avoid interference of controls with keyboard
	
	@Override
	public void focusGained(FocusEvent e) {
		UMInputMap.getInstance().disableKeyboardControl();
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		UMInputMap.getInstance().enableKeyboardControl();
	}

}
