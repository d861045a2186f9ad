/*
 * Contract for buttons that keep ButtonModeListener objects, notify them on demand and report
 * their current ButtonMode.
 */
package com.solvato.gui.components;

/**
 * interface for all observable buttons
 *
 */
public interface ObservableButton extends ObservableUIComponent
{
	public void addObservableButtonListener(ButtonModeListener listener);
	public boolean removeObservableButtonListener(ButtonModeListener listener);
	public void notifyObservableButtonListeners();
	public ButtonMode getObservableButtonState();
}
