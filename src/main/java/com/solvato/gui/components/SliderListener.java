/*
 * Callback passing the observable slider together with its new value.
 */
package com.solvato.gui.components;

public interface SliderListener {
	public void sliderChanged(ObservableSlider slider, int sliderValue);
}
