package com.solvato.gui.components;

/**
 * 2 states of a simple ObservableButton.
 * @see ObservableButton
 * @see ObservableCheckbox
 *
 */
public enum ToggleState {

  // button is a check box ON
  STATE_ON("on"),
  // button is a check box OFF
  STATE_OFF("off");

  /**
   * The ids "on" and "off" match those of CheckboxState.
   */
  private String stateId;

  ToggleState(String id){
    this.stateId = id;
  }
  public String getId(){
    return this.stateId;
  }
}
