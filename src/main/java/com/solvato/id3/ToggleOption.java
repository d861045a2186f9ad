/*
 * A Track with an active flag that starts as true.
 */
package com.solvato.id3;

public class ToggleOption extends Track {

	private boolean active = true;
	
	public boolean getActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
}
