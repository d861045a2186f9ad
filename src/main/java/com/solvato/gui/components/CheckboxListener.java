/*
 * Callback receiving an observable checkbox together with its new CheckboxState.
 */
package com.solvato.gui.components;

public interface CheckboxListener
{
	public void checkboxModeChanged(ObservableCheckbox checkbox, CheckboxState state);
}
