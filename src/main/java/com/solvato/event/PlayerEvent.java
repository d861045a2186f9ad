/*
 * Base type for all player events; it carries no data itself.
 */
package com.solvato.event;

public class PlayerEvent {

	public PlayerEvent() {
		
	}
}
