package com.solvato.gui.components;

/**
 * Similar to ButtonMode - but only for checkboxes
 *
 */
public enum CheckboxState {

	// button is a check box ON
	STATE_ON("on"),
	// button is a check box OFF
	STATE_OFF("off");

	/**
	 * Same ids as ToggleState and the first two ButtonMode values.
	 */
	private String stateId;

	CheckboxState(String id){
		this.stateId = id;
	}
	public String getId(){
		return this.stateId;
	}
}
