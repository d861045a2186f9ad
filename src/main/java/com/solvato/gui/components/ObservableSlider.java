package com.solvato.gui.components;

/**
 * All kind of sliders should implement this interface.
 */
public interface ObservableSlider extends ObservableUIComponent_IF {

	/**
	 * Adds a listener to the slider
	 * @param observableSliderListener
	 */
	public void addObservableSliderListener(ObservableSliderListener observableSliderListener);
	
	
	/**
	 * Removes the given listener from the slider. If the listener removed returns true, if the listener isn't removable, returns false.
	 * @param observableSliderListener
	 * @return Returns true if the listener successfull removed, returns false if the listener isn't removable.
	 */
	public boolean removeObservableSliderListener(ObservableSliderListener observableSliderListener);

	/**
	 * Notifies all listeners.
	 */
	public void notifyObservableSliderListeners();
	
	
	/**
	 * Returns the current value of this ObservableSlider
	 * @return the slider value
	 */
	public int getObservableSliderValue();

}
