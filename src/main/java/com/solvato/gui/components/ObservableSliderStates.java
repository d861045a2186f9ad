/*
 * On and off states for sliders, each exposing a lowercase string id through getId.
 */
package com.solvato.gui.components;

public enum ObservableSliderStates {

	STATE_ON("on"),
	STATE_OFF("off")
			;
	
	private String id;
	
	ObservableSliderStates(String id) {
		this.id = id;
	}
	
	public final String getId() {
        return this.id;
    }
	
	
}
