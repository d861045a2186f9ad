/*
 * Attaches one mouse listener to a whole component tree by recursion.
 */
package com.solvato.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;

/**
 * Adds listeners to a component and to everything inside it.
 */
public final class ListenerUtils {

	private ListenerUtils() {
	}

	/** The listener hears mouse events of the component and of all components it holds. */
	public static void addMouseListener(Component component, MouseListener listener) {
		component.addMouseListener(listener);
		// Children are walked depth first; components added to the tree later do not get the
		// listener.
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				addMouseListener(child, listener);
			}
		}
	}
}
