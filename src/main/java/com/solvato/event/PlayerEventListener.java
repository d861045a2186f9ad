/*
 * Listener that gets every kind of player event through one method.
 */
package com.solvato.event;

import java.util.EventListener;

public interface PlayerEventListener extends EventListener {
	public void onEvent(PlayerEvent playerEvent);
}
