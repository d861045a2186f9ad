package com.solvato.waveformcontrol.beat;

import java.util.EventListener;

/**
 * Called on MultiBeatNotifier's background thread. playerId comes from Player.getPlayerId() of the
 * player whose beat is due.
 */
public interface BeatListener extends EventListener {
	
	/**
	 * This method is used to notify other application components about an upcoming beat.   
	 * @param playerId the id of the player that is responsible for the beat
	 * @param amplitude the current amplitude of the player
	 * @param bpm the current bpm
	 */
	public void beatTicked(int playerId, double amplitude, double bpm);
	
}
