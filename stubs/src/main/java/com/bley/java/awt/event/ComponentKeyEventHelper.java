/*
 * Stand-in for com.bley.java.awt.event.ComponentKeyEventHelper (the maker's private helper
 * library, served by no registry).
 */
package com.bley.java.awt.event;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ComponentKeyEventHelper {

	private ComponentKeyEventHelper() {
	}

	/** The component no longer reacts to the key (pressed or released) while it has the focus. */
	public static void ignoreKeyEvent(JComponent component, int keyCode) {
		component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(keyCode, 0, false), "none");
		component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(keyCode, 0, true), "none");
		component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(keyCode, 0, false), "none");
	}
}
