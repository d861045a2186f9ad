/*
 * Callback receiving the observable button together with its new ButtonMode.
 */
package com.solvato.gui.components;

public interface ButtonModeListener extends ObservableListener
{
	public void buttonModeChanged(ObservableButton button,ButtonMode mode);
}
