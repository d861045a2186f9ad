/*
 * Base class that holds the component a SwiXML controller works on.
 */
package com.solvato.main.controls;

import java.net.URL;

/**
 * Controller of a component assembled from a SwiXML file: SwiXMLComponent hands it the component,
 * lets the SwingEngine fill its fields by id, and calls initialize once the rendered tree is added.
 */
public abstract class SwiXMLInitializable<T> {

	/**
	 * This stays null until setComponent is called.
	 */
	private T component;

	public void setComponent(T component) {
		// It must be set before initialize if that method uses getComponent.
		this.component = component;
	}

	public T getComponent() {
		return component;
	}

	/**
	 * Called after rendering, with the XML resource the component was built from.
	 */
	public abstract void initialize(URL location);
}
