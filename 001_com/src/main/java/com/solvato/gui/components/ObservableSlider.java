/*
 * Contract for sliders that hold SliderListener objects, notify them on demand and expose their
 * integer value.
 */
package com.solvato.gui.components;

/**
 * IF for all supported sliders.
 *
 *
 */
public interface ObservableSlider extends ObservableUIComponent {

	public void addSliderListener(SliderListener listener);

	public boolean removeSliderListener(SliderListener listener);

	public void notifySliderListeners();

	public int getSliderValue();
}
