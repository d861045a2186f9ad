/*
 * Pairs an action id with its bound KeyStroke, which is null when unbound, as one row of the
 * key-map table.
 */
package com.solvato.options;

import javax.swing.KeyStroke;

public class KeyMapping {
	String action;
	KeyStroke keyStroke;

	public KeyMapping(String actionName, KeyStroke keyStroke) {
		action = actionName;
		this.keyStroke = keyStroke;
	}

	public KeyMapping() {
	}
}
