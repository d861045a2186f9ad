/*
 * Runs one polling thread, started by the first added listener, that samples the waveform view's
 * player about every 49 ms while it plays. Each sample turns the position change since the
 * previous sample into a speed. Every beat listener then learns which of the view's beat positions
 * lie within that speed of the current position, as index 1 to 4, plus index 0 for whether any
 * beat hit.
 */
package com.solvato.midi.midi_learn.util;

import com.solvato.model.Player_IF;
import com.solvato.waveformcontrol.swing.WaveformView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.logging.Logger;

public class PlayerBeatController implements Runnable{

	private static final long MAX_DELAY = 1000;

	private ArrayList<PlayerBeatListener> beatCallbacks = new ArrayList<PlayerBeatListener>();
	private ArrayList<ActionTriggerListener> actiontriggerCallbacks = new ArrayList<ActionTriggerListener>();

	private Thread thread;

	private Player_IF tickedPlayer;
	private long tickedDelay;

	private WaveformView waveformController;

	/**
	 * Previous sample per player ID; the first sample for an ID only seeds these maps.
	 */
	private HashMap<Integer, Long> playerOldPosMap = new HashMap<Integer, Long>();
	private HashMap<Integer, Long> playerOldTimeMap = new HashMap<Integer, Long>();

	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Set at the end of every loop pass from isPlaying, so a pass samples only if the player was
	 * playing at the end of the pass before.
	 */
	private boolean activate = true;

	
	public PlayerBeatController( WaveformView waveformController) {
		this.waveformController = waveformController;
		this.tickedPlayer = waveformController.getPlayer();
	}

	
	public void addBeatTickListener(PlayerBeatListener listener)
	{
		beatCallbacks.add(listener);
		
		// Only the first add starts the thread. That thread reads this list while it may still
		// change, and a resulting ConcurrentModificationException just drops that poll, stored
		// sample included.
		if(thread == null)
		{
			thread = new Thread(this);
			thread.start();
		}
	}
	
	
	public void removeBeatTickListener(PlayerBeatListener listener) {
		beatCallbacks.remove(listener);
	}
		
	
	@Override
	public void run() {
		// index 0: any beat, 1-4: beat 1 to beat 4
		int[] lastTimeHit = new int[5];		
		while(true)
		{
			if(activate) {
				try {
					int playerID    = tickedPlayer.getPlayerID();
					long pos_s 	  = tickedPlayer.getTime();

					long time_s = System.currentTimeMillis();

					if(playerOldPosMap.get(playerID) != null && playerOldTimeMap.get(playerID) != null )
					{
						long posDiff_s = pos_s - playerOldPosMap.get(playerID).longValue();
						long timeDiff_s = time_s - playerOldTimeMap.get(playerID).longValue();

						if(playerOldPosMap.get(playerID).longValue() > 0 && playerOldTimeMap.get(playerID).longValue() > 0 )
						{
							// tolerance window derived from the current playback speed
							double speed = (double)posDiff_s/(double)timeDiff_s * 100;

							// Example: a position gain of 50 over 50 ms gives 100, so a beat up to
							// 100 position units away on either side counts as hit; a stalled or
							// backwards player gives the floor of 5.
							speed = Math.max(5, speed);

							long[] beats = null;

							if( (beats = waveformController.getFourBeatRange(pos_s)) != null )
							{
								int beatIndex = 1;
								boolean hitAny = false;
								for(long beat : beats) {
									// second condition covers positions just past the beat
									boolean hitPos = (pos_s <= beat && pos_s + speed >= beat) || (pos_s > beat && beat + speed >= pos_s )   ;	

									// After a hit, a beat keeps reporting false for up to four
									// later polls. The counter drops once per listener, so with
									// two listeners it lasts two polls.
									if(hitPos || (lastTimeHit[beatIndex] > 0)) {
										for(PlayerBeatListener callback : beatCallbacks) {
											callback.beatTicked(beatIndex,hitPos);
											//if hits, 4
											//if still pending, decrease
											if(!hitPos) {
												lastTimeHit[beatIndex]--;
											}
										}
									}
									if(hitPos) {
										lastTimeHit[beatIndex] = 4;
										hitAny = hitPos;
									}
									beatIndex++;
								}
								// Index 0 is sent on every poll that got beats, even when nothing
								// hit.
								for(PlayerBeatListener callback : beatCallbacks) {
									callback.beatTicked(0,hitAny);
								}

							}
						}
					}

					playerOldPosMap.put(playerID, pos_s);
					playerOldTimeMap.put(playerID, time_s);
				}
				catch ( ConcurrentModificationException e )
				{
				}
			}
			// Paused time stays in the stored samples, so the first sample after resuming divides
			// by the whole pause and usually lands on the speed floor.
			if(tickedPlayer.isPlaying() == false) {
				activate = false;
			} else {
				activate = true;
			}
			
			try { Thread.sleep(49); }catch(InterruptedException e) { break; }
		}
	}
}
