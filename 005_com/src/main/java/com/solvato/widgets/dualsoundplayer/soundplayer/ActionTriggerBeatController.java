/*
 * Runs as a polling loop on its own thread, sampling one player about every 49 ms while its play
 * button is selected. From the change in position since the previous sample it estimates how far
 * playback moves in 100 ms, and uses that as the tolerance when matching the position to the beats
 * of the current bar, reporting each beat and the bar as a whole to the PlayerBeatListeners. It
 * also looks up the panel's timeline action triggers near the current position and passes each
 * active one to the trigger listener, with a cache that keeps one trigger from firing again inside
 * its 200 ms window. setWaveformController can swap the controller and player that the loop reads.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.util.ActionTrigger;
import com.solvato.midi.midi_learn.util.ActionTriggerListener;
import com.solvato.midi.midi_learn.util.ActionTriggerValue;
import com.solvato.midi.midi_learn.util.PlayerBeatListener;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.waveformcontrol.swing.WaveformController;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ActionTriggerBeatController implements Runnable {

    public ArrayList<PlayerBeatListener> listeners;
    ActionTriggerListener triggerListener;
    public Thread thread;
    private PlayerFmod4 player;
    private long lookAheadMs;
    public WaveformController waveformController;
    /**
     * Both maps are keyed by player ID and hold the previous sample, so speed can be worked out
     * from the difference.
     */
    private HashMap<Integer, Long> lastPositions = new HashMap<>();
    private HashMap<Integer, Long> lastTimes = new HashMap<>();
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Starts true, so the first pass samples the player before the play button has been checked.
     */
    private boolean playing = true;

    public ActionTriggerBeatController(WaveformController waveformController) {
        this.listeners = new ArrayList<>();
        this.waveformController = waveformController;
        player = waveformController.getPlayer();
        
    }

    @Override
    public void run() {
        // Per-beat countdown indexed from 1; a hit sets it to 4, and while it stays positive later
        // passes keep reporting that beat as not hit.
        int[] lastTimeHit = new int[5];
        // Triggers already fired and still inside their 200 ms window.
        List<ActionTrigger> triggeredCache = new ArrayList<>();
        while (true) {
            if (playing) {
                // A ConcurrentModificationException drops the rest of this pass, including the
                // update of the previous sample below.
                try {
                    int playerID = player.getPlayerID();
                    long pos = player.getTime();
                    long time = System.currentTimeMillis();
                    
                    double pitch_level = player.getPitchLevel() * player.getTimeStretchingLevel() / 10000.0;
                    if (lastPositions.get(playerID) != null && lastTimes.get(playerID) != null) {
                        long timeDiff = time - lastTimes.get(playerID);
                        long posDiff = pos - lastPositions.get(playerID);
                        // No beat or trigger work is done until a previous sample with a position
                        // and time above zero exists.
                        if (lastPositions.get(playerID) > 0l && lastTimes.get(playerID) > 0l) {

                            // For example, moving from 950 to 1000 in 50 ms gives 1 per ms, then
                            // 100 per 100 ms.
                            double speed = ((double)posDiff) / timeDiff; //position advance per ms
                            speed *= 100; //position advance per 100 ms


                            // A floor of 5 keeps a small match window when playback is paused or
                            // moving slowly.
                            speed = Math.max (5, speed);
                            long bar[];   
                            
                            if ((bar=waveformController.getBarBeats(pos)) != null) {                             
                                int i = 1;
                                boolean isHit = false;
                                for (long beat:bar) {                                                                             
                                    // A beat counts as hit when it lies within speed of pos on
                                    // either side; with pos 1000 and speed 100, a beat at 1080
                                    // hits and one at 1150 does not.
                                    boolean hitPos = ((pos <= beat) && (pos + speed >= beat)) || ((pos > beat) && (beat + speed >= pos));
                                    if (hitPos || (lastTimeHit[i] > 0)) {                        
                                        for (PlayerBeatListener listener : listeners) {

                                            listener.beatTicked(i, hitPos);
                                            if (!hitPos) {
                                                lastTimeHit[i]--;
                                            }
                                        }
     
                                    } 
                                    
                                    if (hitPos) {                        
                                        lastTimeHit[i] = 4;
                                        isHit = true;
                                    }
                                    
                                    i++;
                                }
                                // Index 0 reports whether any beat of the bar was hit on this
                                // pass.
                                for (PlayerBeatListener listener : listeners) {

                                    listener.beatTicked(0, isHit);
                                }
                            }
                            
                            long lookAhead = pos +(lookAheadMs /2);
                            Map<Long, ActionTriggerValue> triggers = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().actionTriggers;
                            // Keeps trigger times x with x < lookAhead < x + 200, that is,
                            // triggers from the last 200 ms before lookAhead.
                            List<ActionTrigger> triggersNew = triggers.keySet()
                                    .stream()
                                    .filter(x -> {                                        
                                        boolean ret = 
                                            x < lookAhead && (x + 200 > lookAhead);
                                        return ret;
                                    })
                                    .map(x -> {
                                        ActionTriggerValue value = triggers.get(x);
                                        // Inactive trigger values become null and are dropped by
                                        // the following filter.
                                        if (!value.isActive()) {
                                            return null;
                                        } else {
                                            return new ActionTrigger(x, value.active, value.getActionID());
                                        }
                                    })
                                    .filter(Objects::nonNull)
                                    .collect(Collectors.toList());
                            for (ActionTrigger trigger:triggersNew) {
                                // Fires only when no cached trigger has the same time and an
                                // action ID is set, then caches it so later passes in the window
                                // skip it.
                                if (triggeredCache.stream().noneMatch(x -> {
                                    if (x.time == trigger.time) {
                                        return true;
                                    }
                                    return false;
                                }) && (trigger.actionID != null)) {
                                    triggerListener.actionTriggered(playerID,time, trigger.active, trigger.actionID);
                                    triggeredCache.add(trigger);
                                }
                            }
                            
                            //Clear the cache from old items
                            if (triggeredCache.size() > 0) {
                                List<ActionTrigger> toRemove = new ArrayList<>();
                                for (ActionTrigger trigger: triggeredCache) {
                                    boolean remove;
                                    // A trigger stays cached only while pos is strictly between
                                    // its time and time plus 200; after that, or before it, it is
                                    // removed.
                                    if (trigger.time < pos && (trigger.time + 200) > pos)
                                    {
                                        remove = false;
                                    } else 
                                    {
                                        remove = true;
                                    }
                                    if (remove) {                                        
                                        toRemove.add(trigger);
                                    }
                                }
                                
                                triggeredCache.removeAll(toRemove);
                            }
                        }
                    }
                    // Stored on every successful pass, including the first, to become the previous
                    // sample next time.
                    lastPositions.put(playerID, pos);
                    lastTimes.put(playerID, time);
                } catch (ConcurrentModificationException e) {
                    
                }
            }
            
            //To know, if the player is playing at this time
            SoundPlayerPanel panel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(player.getPlayerID()).getSoundPlayerPanel();
            // Checked after each pass, so a stopped player gets one more sampled pass before
            // sampling pauses.
            if (!panel.b_play.isSelected()) {
                playing = false;
            } else {
                playing = true;
            }
            
            try {
                // Interrupting the thread during this sleep is the only way out of the loop.
                Thread.sleep(49);
            } catch (InterruptedException ex) {
                break;
            }
        }

    }
    
    public final void setWaveformController (WaveformController waveformController) {        
        // A null controller is logged and ignored, leaving the current controller and player in
        // place.
        if (waveformController == null) {
            logger.warning("WaveformController could not be set in ActiontriggerBeatController");
            return;
        }
        this.waveformController = waveformController;
        player = waveformController.getPlayer();
    }
    
}
