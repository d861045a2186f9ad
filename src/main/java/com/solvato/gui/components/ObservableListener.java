package com.solvato.gui.components;

/**
 * Only ObservableButtonListener extends this; the checkbox and slider listeners do not.
 */
public interface ObservableListener {

	//Marker interface for listeners that can be registered at the ObservableUIComponentsManager.
	//It is extended by special listeners such as the ObservableButtonListener.
}
