package com.solvato.gui.components;

/**
 * 4 states of a simple stateful ObservableButton.
 * @see ObservableButton
 * @see ObservableCheckbox
 *
 */
public enum ButtonMode {

	// button is a check box ON
	STATE_ON("on"),
	// button is a check box OFF
	STATE_OFF("off"),
	// button is pressed
	STATE_PAUSE("pause"),
	// button fired once
	STATE_CLICKED("clicked");

	/**
	 * A lowercase id for each state, returned by getId; it differs from the constant's name.
	 */
	private String stateId;

	ButtonMode(String id){
		this.stateId = id;
	}
	public String getId(){
		return this.stateId;
	}
}
