/*
 * Event carrying no data, dispatched when the player is idle.
 */
package com.solvato.event;

public class IdleEvent extends PlayerEvent {

	
	public IdleEvent() {
		
	}
}
