package com.solvato.gui.components;

/**
 * interface for all checkboxes.
 *
 * The benefit is the general handling of different checkboxes
 * without knowledge or cast of their class.
 *
 */
public interface ObservableCheckbox extends ObservableUIComponent
{
	/**
	 * ObservableRegistry.addListener does not handle checkboxes, so CheckboxListeners are
	 * registered here directly.
	 */
	public void addCheckboxListener(CheckboxListener listener);
	public boolean removeCheckboxListener(CheckboxListener listener);
	public void notifyCheckboxListeners();
	public CheckboxState getCheckboxState();
}
