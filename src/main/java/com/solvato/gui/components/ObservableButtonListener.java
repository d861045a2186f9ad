package com.solvato.gui.components;

/**
 * This is the interface for every Listener, which will be notified by every ObservableButton.
 */
public interface ObservableButtonListener extends ObservableListener{

	/**
	 * Notifies the listener about state-changes inside the ObservableButton.
	 * @param observableButton
	 * @param buttonMode
	 */
	public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonMode);
	
	
}
