package com.solvato.gui.components;

/**
 * All observable UI components have to implement this interface
 */
public interface ObservableUIComponent_IF {

	
	/**
	 * 
	 * @return Returns a unique string, which describes the type of the component
	 */
	public String getObservableUIComponentType();
	
	
	/**
	 * 
	 * @return Returns a unique string, which represents this component. If a type of a button doesn't exist more than one time, the ID should be the same as the type
	 */
	public String getObservableUIComponentID();
	

	/**
	 * 
	 * @return Returns a string describing the state of the specific component.
	 */
	public String getComponentState();

	
	/**
	 * 
	 * @return Returns the PlayerID of the component
	 */
	public int getPlayerID();

	/**
	 * 
	 * Simulates the component to get clicked/pressed/acted.
	 */
	public void simulateButtonDown();
	
	/**
	 * 
	 * Simulate that the pressed/acted component is not longer pressed/acted.
	 */
	public void simulateButtonUp();
	
}
