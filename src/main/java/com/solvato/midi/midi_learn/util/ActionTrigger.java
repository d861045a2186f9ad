/*
 * Holds a timestamp, an active flag and the action ids to trigger together.
 */
package com.solvato.midi.midi_learn.util;

public class ActionTrigger {
	
	public long time;
	public boolean active;
	public String actionID[];
	
	public ActionTrigger(long time, boolean active, String actionID[]){
		this.time = time;
		this.active = active;
		this.actionID = actionID;
	}

}
