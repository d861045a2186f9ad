package com.solvato.gui.components;

/**
 * This class is an adapter for all observable components.<p>
 * Thus, for a new component listener, register (extend) this class and
 * thus enable dummy implementation for all methods. So only the really
 * necessary methods have pay more attention.
 *
 */
public class ObservableAdapter implements ButtonModeListener, CheckboxListener, SliderListener
{

	/**
	 * Through ButtonModeListener it is also an ObservableListener, so
	 * ObservableRegistry.addListener accepts it for both buttons and sliders.
	 */
	@Override public void sliderChanged(ObservableSlider slider, int sliderValue)
	{
	}
	@Override public void checkboxModeChanged(ObservableCheckbox checkbox, CheckboxState state)
	{
	}
	@Override public void buttonModeChanged(ObservableButton button, ButtonMode state)
	{
	}
}
