/*
 * Holds a boxed time value and an active flag, set by the constructor.
 */
package com.solvato.waveformcontrol.swing;

public final class TimedActivity {
	
	Long time;
	boolean active;

	public TimedActivity(Long x, boolean a) {
		this.time = x;
		this.active = a;
		this.active = a;
	}
	
}
