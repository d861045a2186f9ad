/*
 * Polls one player on a background thread about every 49 ms and tells registered listeners which
 * beats of the waveform's current beat range the playhead is on. Each round it derives a speed
 * from how far the player's getLatency value moved since the previous round, and uses it as the
 * hit window around each beat position. Listeners get a call for each beat index from 1, repeated
 * for a few rounds after a hit as a fade, plus a call with index 0 telling whether any beat was
 * hit. The thread starts with the first listener and skips the work while the player is not
 * synced.
 */
package com.solvato.midi.midi_learn.util;

import com.solvato.model.Player;
import com.solvato.waveformcontrol.swing.BeatGridWaveform;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * This thread listens on a given player and tells the ui waveforms when a beat has ticked.
 *
 */
public class PlayerBeatController implements Runnable {

    private static final long MAX_DELAY = 1000;
    private ArrayList<PlayerBeatListener> beatCallbacks = new ArrayList<>();
    private Thread thread;
    private Player tickedPlayer;
    private long tickedDelay;
    private BeatGridWaveform waveformController;
    /**
     * The previous round's position and wall-clock time for each player id; the first round only
     * records them.
     */
    private HashMap<Integer,Long> playerOldPosMap = new HashMap<>();
    private HashMap<Integer,Long> playerOldTimeMap = new HashMap<>();
    private Logger logger = Logger.getLogger(getClass().getName());
    private boolean activate = true;

    /**
     * @param waveformController - waveform whose player is observed
     */
    public PlayerBeatController(BeatGridWaveform waveformController) {
        this.waveformController = waveformController;
        this.tickedPlayer = waveformController.getPlayer();
    }

    /**
     * Register listener to beat tick.
     * @param listener - listener instance
     */
    public void addBeatTickListener(PlayerBeatListener listener) {
        beatCallbacks.add(listener);

        // The thread is created once; removing every listener does not stop it.
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * Remove listener on beat tick.
     * @param listener - listener instance
     */
    public void removeBeatTickListener(PlayerBeatListener listener) {
        beatCallbacks.remove(listener);
    }

    @Override
    public void run() {
        // Fade counters by beat index; index 0 is unused and the array fits beat indexes up to 4.
        int[] lastTimeHit = new int[5];
        while(true) {

            if(activate) {
                // beatCallbacks is a plain ArrayList that the add and remove methods change from
                // other threads; if that breaks an iteration, the round ends in the catch below
                // without storing the new position and time.
                try {
                    int playerID = tickedPlayer.getPlayerId();
                    long pos_s   = tickedPlayer.getLatency();
                    long time_s  = System.currentTimeMillis();

                    // determine if the both values are available
                    if(playerOldPosMap.get(playerID) != null && playerOldTimeMap.get(playerID) != null) {
                        // difference between playhead position
                        long posDiff_s   =  pos_s  - playerOldPosMap.get(playerID);
                        // difference between system timestamp
                        long timeDiff_s  = time_s - playerOldTimeMap.get(playerID);

                        // Rounds whose previous position or time is 0 or less are skipped, which
                        // includes a player still at position 0.
                        if (playerOldPosMap.get(playerID) > 0 && playerOldTimeMap.get(playerID) > 0) {

                            // Position change per millisecond times 100, floored at 5; for example
                            // 490 units over 49 ms gives 1000.
                            double speed = (((double) posDiff_s) / ((double) timeDiff_s) * 100);
                            speed = Math.max(5, speed);
                            long bar[] = waveformController.getBeatLoopRangeAt(pos_s);

                            if(bar != null) {
                                int i=1;
                                boolean hitAny = false;
                                for(long beatPos:bar) {

                                    // condition to check each moment
                                    boolean hitPos = pos_s <= beatPos && pos_s + speed >= beatPos
                                            || pos_s > beatPos && beatPos + speed >= pos_s;

                                    // After a hit, the beat keeps being reported with hitPos false
                                    // while its counter is positive; the counter is lowered inside
                                    // the listener loop, once per listener.
                                    if(hitPos || lastTimeHit[i] > 0) {
                                        for (PlayerBeatListener callback : beatCallbacks) {
                                            callback.beatTicked(i,hitPos);

                                            if(!hitPos)
                                                // fade out effect
                                                lastTimeHit[i]--;
                                        }
                                    }

                                    if(hitPos) {
                                        // Set after notifying, so the following rounds without a
                                        // hit fade down from 4.
                                        lastTimeHit[i] = 4;
                                        hitAny = hitPos;
                                    }

                                    i++;
                                }

                                for (PlayerBeatListener callback : beatCallbacks) {
                                    callback.beatTicked(0,hitAny);
                                }

                            }
                        }
                    }
                    // mark system and player time
                    playerOldPosMap.put(playerID, pos_s);
                    playerOldTimeMap.put(playerID, time_s);
                } catch(ConcurrentModificationException e) {
                    // listeners changed while ticking, skip this round
                }
            }

            // check if the player is synchronized or not
            if(!tickedPlayer.isSynced())
                activate = false; // mute controller
            else
                activate = true; // start controller

            // The sync check above takes effect from the next round; interrupting the thread
            // during the sleep ends it.
            try {
                Thread.sleep(49);
            } catch (InterruptedException ex) {
                return;
            }
        }

    }

}
