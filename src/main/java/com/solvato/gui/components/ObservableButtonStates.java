/*
 * Button states, each with a lowercase string id from getId; adds pause and clicked to on and off.
 */
package com.solvato.gui.components;

public enum ObservableButtonStates {
	
	STATE_ON("on"),
	STATE_OFF("off"),
	STATE_PAUSE("pause"),
	STATE_CLICKED("clicked")
			;
	
	private String id;
	
	ObservableButtonStates(String id) {
		this.id = id;
	}
	
	public final String getId() {
        return this.id;
    }

}
