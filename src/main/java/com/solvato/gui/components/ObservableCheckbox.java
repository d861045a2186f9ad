package com.solvato.gui.components;

/**
 * All ObservableCheckboxes has to implement this interface.
 */
public interface ObservableCheckbox extends ObservableUIComponent_IF {

	/**
	 * Adds a listener to the checkbox
	 * @param observableCheckboxListener
	 */
	public void addObservableCheckboxListener(ObservableCheckboxListener observableCheckboxListener);
	
	
	/**
	 * Removes the given listener from the checkbox. If the listener removed returns true, if the listener isn't removable, returns false.
	 * @param observableCheckboxListener
	 * @return Returns true if the listener successfull removed, returns false if the listener isn't removable.
	 */
	public boolean removeObservableCheckboxListener(ObservableCheckboxListener observableCheckboxListener);

	/**
	 * Notifies all listeners.
	 */
	public void notifyObservableCheckboxListeners();
	
	
	/**
	 * Returns the current state of this ObservableCheckBox
	 * @return ObservableCheckboxStates
	 */
	public ObservableCheckboxStates getObservableCheckboxState();

}
