package com.solvato.gui.components;

/**
 * This is the Listener the notifies about changes in the ObservableSlider
 */
public interface ObservableSliderListener{

	/**
	 * Notifies the listener of a sliders state change
	 * @param observableSlider
	 * @param value
	 */
	public void sliderChanged(ObservableSlider observableSlider, int value);
	
	
}
