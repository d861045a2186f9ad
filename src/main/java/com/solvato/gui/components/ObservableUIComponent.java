package com.solvato.gui.components;

/**
 * The common interface for all observable UI components.
 *
 * Each component has an ID by which it is registered and found,
 * and supports simulating a button press and release.
 *
 */

public interface ObservableUIComponent {
	public String getObservableUIComponentType();
	/**
	 * This ID is the key in ObservableRegistry; a second component with the same ID replaces the
	 * first there.
	 */
	public String getObservableUIComponentID();
	public String getComponentState();
	public int getPlayerID();
	public void simulateButtonDown();
	public void simulateButtonUp();

}
