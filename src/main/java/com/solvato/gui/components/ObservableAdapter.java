/*
 * Empty implementations of the button, checkbox and slider listener callbacks, so a subclass
 * overrides only what it needs and can register as any of the three.
 */
package com.solvato.gui.components;

public class ObservableAdapter implements ObservableButtonListener, ObservableCheckboxListener, ObservableSliderListener{

	@Override
	public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonMode) {
		//Do nothing
	}
	
	@Override
	public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ObservableCheckboxStates checkboxStates) {
		//Do nothing
	}
	
	@Override
	public void sliderChanged(ObservableSlider observableSlider, int value) {
		//Do nothing
	}

	
}
