package com.solvato.gui.components;

/**
 * This is the interface for every Listener, which will be notified by every ObservableCheckbox.
 */
public interface ObservableCheckboxListener {

	/**
	 * Notifies the listener about state-changes inside the ObservableCheckbox.
	 * @param observableCheckbox
	 * @param checkboxMode
	 */
	public void checkboxModeChanged(ObservableCheckbox observableCheckbox,
			ObservableCheckboxStates checkboxMode);
	
	
}
