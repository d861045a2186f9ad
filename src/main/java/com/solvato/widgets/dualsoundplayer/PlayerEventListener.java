/*
 * Callback that receives each PlayerEvent passed on by an event source.
 */
package com.solvato.widgets.dualsoundplayer;

public interface PlayerEventListener {
	
	public void onPlayerEvent(PlayerEvent event);

}
