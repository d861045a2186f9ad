/*
 * Polls the waveform controller's player on a background thread about every 49 ms and tells beat
 * listeners when the playing position is near one of the beat positions the controller returns.
 * Each tick estimates playback speed from the position and wall-clock change since the previous
 * tick, kept per player ID, and uses it as the tolerance window around each beat. Listeners get
 * one report per beat, numbered from 1, and then an index-0 report of whether any beat was hit.
 * The thread starts with the first listener and runs until interrupted.
 */
package com.solvato.midi.midi_learn.util;

import com.solvato.model.Player_IF;
import com.solvato.waveformcontrol.swing.WaveformController;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * This class reports ticked beat events depending on current player playing
 * position and beat positions.
 * 
 */
public class PlayerBeatController implements Runnable {
    private static final long MAX_DELAY = 1000;
    private ArrayList<PlayerBeatListener> beatCallbacks = new ArrayList<>();
    private ArrayList<ActionTriggerListener> actiontriggerCallbacks = new ArrayList<>();
    private Thread thread;
    private Player_IF tickedPlayer;
    private long tickedDelay;
    private WaveformController waveformController;
    /**
     * Last sampled position and wall-clock time, keyed by player ID; both are written together at
     * the end of each completed tick.
     */
    private HashMap<Integer, Long> playerOldPosMap = new HashMap<Integer, Long>();
    private HashMap<Integer, Long> playerOldTimeMap = new HashMap<Integer, Long>();
    
    public PlayerBeatController(WaveformController waveformController) {
        this.waveformController = waveformController;
        this.tickedPlayer = waveformController.getPlayer();
    }

    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Add a new listener to the listeners list.
     * 
     * @param listener
     */
    public void addBeatTickListener(PlayerBeatListener listener) {
        beatCallbacks.add(listener);
        // The polling thread is created only once, for the first listener; later listeners just
        // join the list the thread reads on each tick.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }
    
    /**
     * Remove a listener from the listeners list.
     * 
     * @param listener
     */
    public void removeBeatTickListener(PlayerBeatListener listener) {
        beatCallbacks.remove(listener);
    }
    

    private boolean activate = true;
    
    @Override
    public void run() {
        // Countdown per beat index; slot 0 is not used because beat reports start at 1 and 0
        // carries the any-hit report.
        int[] lastTimeHit = new int[5];       
        while (true) {
            if (activate) {
                try {
                    int playerID = tickedPlayer.getPlayerID();
                    long pos_s = tickedPlayer.getTime();
                    long time_s = System.currentTimeMillis();
                    if (playerOldPosMap.get(playerID) != null && playerOldTimeMap.get(playerID) != null) {
                        long posDiff_s = pos_s - playerOldPosMap.get(playerID);
                        long timeDiff_s = (time_s - playerOldTimeMap.get(playerID));

                        // A stored position or time of zero skips the estimate, so nothing is
                        // reported until a prior sample lies past zero.
                        if (playerOldPosMap.get(playerID) > 0 && playerOldTimeMap.get(playerID) > 0) {
                            // Position units per millisecond times 100, roughly the distance
                            // covered in 100 ms; moving 49 units in 49 ms gives 100. The floor of
                            // 5 keeps a window when the position did not move.
                            double speed = (double) posDiff_s / (timeDiff_s) * 100f;
                            speed = Math.max(5, speed);
                            long[] beats;
                            if ((beats = waveformController.getBeatPositions(pos_s)) != null) {
                                int ii = 1;
                                boolean hit = false;
                                for (long beatPos : beats) {
                                    // Notify beat tick listeners
                                    boolean hitActive = (pos_s <= beatPos && pos_s + speed >= beatPos) || (pos_s > beatPos && (beatPos + speed >= pos_s));
                                    
                                    // A beat counts as hit when it lies within speed of the
                                    // position on either side; position 1000, beat 1080, speed 100
                                    // gives a hit. A recently hit beat keeps being reported as
                                    // false while its countdown is above zero, and the countdown
                                    // drops once per listener notified.
                                    if (hitActive || lastTimeHit[ii] > 0) {
                                        for (PlayerBeatListener listener : beatCallbacks) {
                                            listener.beatTicked(ii, hitActive);
                                            if (!hitActive) {
                                                lastTimeHit[ii]--;
                                            }
                                        }
                                    }
                                    if (hitActive) {
                                        // Restarting the countdown at 4 gives listeners follow-up
                                        // false reports after the beat has passed.
                                        lastTimeHit[ii] = 4;
                                        hit = true;
                                    }
                                    ii++;
                                }
                                // also notify whether any beat was hit
                                for (PlayerBeatListener listener : beatCallbacks) {
                                    listener.beatTicked(0, hit);
                                }
                            }
                        }
                    }
                    // Stored only when the tick finishes; a ConcurrentModificationException during
                    // notification skips this, so the previous sample stays.
                    playerOldPosMap.put(playerID, pos_s);
                    playerOldTimeMap.put(playerID, time_s);
                } catch (ConcurrentModificationException e) {
                }
            }
            // Set after the tick, so the next tick runs only if the player is playing now;
            // isPlaying keeps being polled while stopped.
            if (!tickedPlayer.isPlaying()) {
                activate = false;
            } else {
                activate = true;
            }
            try {
                // An interrupt during the sleep ends the loop and the thread.
                Thread.sleep(49);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
    


   
}
