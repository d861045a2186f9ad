/*
 * Event2 subtype with no data, so its type alone is the signal.
 */
package com.solvato.event;

public final class HeartbeatEvent extends Event2
{
	
	public HeartbeatEvent() {}
}
