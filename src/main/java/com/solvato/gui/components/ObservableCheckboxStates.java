/*
 * The two checkbox states, each exposing a lowercase string id through getId.
 */
package com.solvato.gui.components;

public enum ObservableCheckboxStates  {
	
	STATE_ON("on"),
	STATE_OFF("off")
			;
	
	private String id;
	
	ObservableCheckboxStates(String id) {
		this.id = id;
	}
	
	public final String getId() {
        return this.id;
    }

}
