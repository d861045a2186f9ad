/*
 * Polls a player's play position on a background thread, about every 49 ms, and turns it into beat
 * notifications for PlayerBeatListener callbacks. The thread starts with the first added listener.
 * On each pass it reads the position and the current time and compares them with the previous
 * sample stored for that player id. From the difference it derives a speed, then checks it against
 * the beat positions the WaveformController returns near the current position. Listeners get one
 * call for each beat index that is hit or still counting down, then a channel 0 call saying
 * whether any beat was hit. Beats are checked on a pass only if the player reported looping on the
 * pass before.
 */
package com.solvato.midi.midi_learn.util;

import com.solvato.model.AbstractPlayer;
import com.solvato.waveformcontrol.swing.WaveformController;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.logging.Logger;

public class PlayerBeatController implements Runnable{
	
	private ArrayList<PlayerBeatListener> beatCallbacks = new ArrayList<PlayerBeatListener>();
	private ArrayList<ActionTriggerListener> actiontriggerCallbacks = new ArrayList<ActionTriggerListener>();
	private Thread thread;	
	private AbstractPlayer tickedPlayer;
	private static final long MAX_DELAY = 1000;
	private long tickedDelay;
	private WaveformController waveformController;
	
	/**
	 * Last play position and last wall-clock time per player id, used to measure how far playback
	 * moved between passes.
	 */
	private HashMap<Integer, Long> playerOldPosMap = new HashMap<Integer, Long>();
	private HashMap<Integer, Long> playerOldTimeMap = new HashMap<Integer, Long>();
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	private boolean activate;
	
	public PlayerBeatController(WaveformController waveformController){
		activate = true;
		
		this.waveformController = waveformController;
		
		tickedPlayer = waveformController.getPlayer();
	}
	
	public void addBeatTickListener(PlayerBeatListener listener){
		beatCallbacks.add(listener);
		// Only the first added listener starts the polling thread; later adds reuse it, and
		// removing listeners leaves it running.
		if (thread == null){
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public void removeBeatTickListener(PlayerBeatListener listener){
		beatCallbacks.remove(listener);
	}

	@Override
	public void run() {
		int[] lastTimeHit = new int[5]; // remaining ticks a beat stays reported after a hit
		
		while(true){
			if (activate){
				try{
					int playerID = tickedPlayer.getPlayerId();
					long pos_s = tickedPlayer.getPlayPosition();
					long time_s = System.currentTimeMillis();
					
					// The first sample for a player id has nothing to compare with, so it is only
					// stored below.
					if (playerOldPosMap.get(playerID) != null && playerOldTimeMap.get(playerID) != null){
						long posDiff_s = pos_s - playerOldPosMap.get(playerID);
						long timeDiff_s = time_s - playerOldTimeMap.get(playerID);
						
						if (playerOldPosMap.get(playerID) > 0 && playerOldTimeMap.get(playerID) > 0){
							// den beat feuern
							double speed = ((double)posDiff_s / (double)timeDiff_s) * 100;
							// Speed is the position change per millisecond times 100 and serves as
							// the hit window: 49 units in 49 ms gives 100, so a beat within 100
							// units on either side of pos_s counts as hit, while slow or stopped
							// playback still gets a window of 5.
							speed = Math.max(5, speed);
							
							long [] bar = this.waveformController.getBeatPositions(pos_s);
							if(bar!=null)
							{
									int i = 1;
									boolean hitAny = false;
								
									// loop for firing the beats
									for(long beatPos:bar)
									{
										boolean hitPos = (pos_s <= beatPos && pos_s+speed >= beatPos) || (pos_s > beatPos && beatPos+speed >= pos_s);
										if (hitPos||lastTimeHit[i] > 0){
											for (PlayerBeatListener callback : beatCallbacks){
												callback.beatTicked(i,hitPos);
												if (!hitPos)
													lastTimeHit[i]--;
											}																					
										}
										if (hitPos){
											// After a hit, the beat keeps being reported as not
											// active on later passes until lastTimeHit counts down
											// from 4.
											lastTimeHit[i] = 4;
											hitAny = hitPos;
										}
										i++;
									}	
									
									for (PlayerBeatListener callback : beatCallbacks){
										callback.beatTicked(0,hitAny);
									}
							}
						}
					}
					playerOldPosMap.put(playerID, pos_s);
					playerOldTimeMap.put(playerID, time_s);
				} catch (ConcurrentModificationException e){
					// do nothing
				}
			}
			// activate is set after detection, so the looping state read here decides whether the
			// next pass checks beats.
			if (!tickedPlayer.isLooping()){
				activate = false;
			} else {
				activate = true;
			}
			
			try {
				Thread.sleep(49);
			} catch (InterruptedException e) {
				// Interrupting the thread ends polling for good.
				return;
			}
		}
		
	}
}
