package com.solvato.gui.components;

/**
 * All ObservableButtons has to implement this interface.
 */
public interface ObservableButton extends ObservableUIComponent_IF {

	/**
	 * Adds a listener to the button
	 * @param observableButtonListener
	 */
	public void addObservableButtonListener(ObservableButtonListener observableButtonListener);
	
	
	/**
	 * Removes the given listener from the button. If the listener removed returns true, if the listener isn't removable, returns false.
	 * @param observableButtonListener
	 * @return Returns true if the listener successfull removed, returns false if the listener isn't removable.
	 */
	public boolean removeObservableButtonListener(ObservableButtonListener observableButtonListener);

	/**
	 * Notifies all listeners.
	 */
	public void notifyObservableButtonListeners();
	
	
	/**
	 * Returns the current state of this ObservableButton
	 * @return ObservableButtonStates
	 */
	public ObservableButtonStates getObservableButtonState();

}
