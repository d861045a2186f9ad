/*
 * Pairs an active flag with an array of action ids, like ActionTrigger without the time; the
 * public fields and the accessors reach the same state, and the array is stored as passed.
 */
package com.solvato.midi.midi_learn.util;

public class ActionTriggerValue {
	
	public boolean active;
	public String actionID[];
	
	public ActionTriggerValue(boolean active, String[] actionID){
		this.active = active;
		this.actionID = actionID;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	public String[] getActionID() {
		return actionID;
	}
	public void setActionID(String[] actionID) {
		this.actionID = actionID;
	}

}
