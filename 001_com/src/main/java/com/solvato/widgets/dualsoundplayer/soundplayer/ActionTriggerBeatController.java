/*
 * Polls one player's play position on a background thread about every 49 ms and turns it into beat
 * ticks and action triggers. The thread starts on the first call to addBeatListener or
 * setActionListener and keeps looping until interrupted. Each pass derives a playback speed from
 * the previous sample of the same player. It uses that speed as a tolerance when matching the
 * waveform controller's bar beat positions, and fires actions whose trigger time lies just behind
 * the position. The work is skipped while the sound player panel's action trigger toggle is off.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.util.ActionTrigger;
import com.solvato.midi.midi_learn.util.ActionTriggerListener;
import com.solvato.midi.midi_learn.util.ActionTriggerValue;
import com.solvato.midi.midi_learn.util.PlayerBeatListener;
import com.solvato.model.AbstractPlayer;
import com.solvato.waveformcontrol.swing.WaveformController;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ActionTriggerBeatController implements Runnable {

    private static final long TRIGGER_WINDOW_MS = 1000;
    private static final long MAX_GAP_MS = 200;

    /**
     * The polling thread iterates this list while other threads may add or remove entries. A
     * resulting ConcurrentModificationException is swallowed in run, and the next poll simply
     * tries again.
     */
    private ArrayList<PlayerBeatListener> beatListeners = new ArrayList<PlayerBeatListener>();
    private ActionTriggerListener actionListener;
    private Thread thread;
    private AbstractPlayer playerStatus;
    private long lookAheadMs;

    private WaveformController waveformController;

    /**
     * Holds the previous position and wall-clock time for each player ID, used to compute speed. A
     * stored value of zero or less is treated like having no sample yet.
     */
    private HashMap<Integer, Long> lastPositions = new HashMap<Integer, Long>();
    private HashMap<Integer, Long> lastTimes = new HashMap<Integer, Long>();
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Refreshed from the toggle after every poll, so a change takes effect on the following pass.
     */
    private boolean active = true;

    public ActionTriggerBeatController(WaveformController waveformController) {
        this.waveformController = waveformController;
        this.playerStatus = waveformController.getPlayer();
    }

    public void addBeatListener(PlayerBeatListener listener) {
        this.beatListeners.add(listener);
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public void removeBeatListener(PlayerBeatListener listener) {
        this.beatListeners.remove(listener);
    }

    public void clearBeatListeners() {
        this.beatListeners.clear();
    }

    public void setActionListener(ActionTriggerListener listener) {
        this.actionListener = listener;
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public void clearActionListener() {
        this.actionListener = null;
    }

    @Override
    public void run() {
        // Countdown for each beat slot, indexed from 1 like the bar index passed to listeners.
        int lastTimeHit[] = new int[5];
        ActionTrigger cache = null;

        // Triggers already fired, matched by time, so a trigger that stays inside the window
        // across several polls fires only once.
        List<ActionTrigger> triggeredCache = new ArrayList<>();

        while (true) {
            if (this.active) {
                try {
                    int playerID = this.playerStatus.getPlayerId();
                    
                    long pos_s = this.playerStatus.getPlayPosition();
                    long time_s = System.currentTimeMillis();

                    double pitch = (this.playerStatus.getPitch() * this.playerStatus.getFrequency()) / 10000.0;

                    if ((this.lastPositions.get(playerID) != null) && (this.lastTimes.get(playerID) != null)) {
                        long posDiff_s = pos_s - this.lastPositions.get(playerID);
                        long timeDiff_s = time_s - this.lastTimes.get(playerID);

                        if ((this.lastPositions.get(playerID) > 0) && (this.lastTimes.get(playerID) > 0)) {

                            // Position change per millisecond, scaled by 100. Advancing 49 in 49
                            // ms gives 100, so beats within 100 position units either side count
                            // as hit. The floor of 5 keeps a small window when paused or moving
                            // backwards.
                            double speed = (((double) posDiff_s / (double) timeDiff_s) * 100);

                            speed = Math.max(5, speed);

                            // BeatTicker
                            long[] bar = this.waveformController.getBarBeatPositions(pos_s);
                            if (bar != null) {
                                int barIndex = 1;
                                boolean hitAny = false;
                                for (long beatPos : bar) {

                                    // True when the beat lies within speed of pos on either side.
                                    // For example, with pos 1000 and speed 100, beats from 900 to
                                    // 1100 match.
                                    boolean hitPos = (pos_s <= beatPos && pos_s + speed >= beatPos)
                                            || (pos_s > beatPos && beatPos + speed >= pos_s);

                                    // After a hit, the slot keeps reporting with hitPos false on
                                    // later polls until its counter reaches zero. The counter is
                                    // set to 4 and decremented once for each listener notified.
                                    if (hitPos || lastTimeHit[barIndex] > 0) {
                                        for (PlayerBeatListener callback : this.beatListeners) {
                                            callback.beatTicked(barIndex, hitPos);
                                            if (!hitPos) {
                                                lastTimeHit[barIndex]--;
                                            }
                                        }
                                    }

                                    if (hitPos) {
                                        lastTimeHit[barIndex] = 4;
                                        hitAny = hitPos;
                                    }
                                    barIndex++;
                                }
                                // Index 0 carries whether any beat of the bar was hit in this
                                // pass.
                                for (PlayerBeatListener callback : this.beatListeners) {
                                    callback.beatTicked(0, hitAny);
                                }
                            }

                            // Finds triggers whose time lies in the MAX_GAP_MS span just before
                            // the position, after shifting it by half of lookAheadMs.
                            List<ActionTrigger> activeCloseActionTriggers = findCloseActionTriggers(playerID, pos_s + (this.lookAheadMs / 2));
                            for (ActionTrigger actionTrigger : activeCloseActionTriggers) {
                                boolean notYetTriggered = triggeredCache.stream().noneMatch(at -> at.time == actionTrigger.time);
                                if ((actionTrigger.actionID != null) && notYetTriggered && this.actionListener != null) {
                                    this.actionListener.actionTriggered(playerID, time_s, actionTrigger.active, actionTrigger.actionID);
                                    triggeredCache.add(actionTrigger);
                                }
                            }

                            if (triggeredCache.size() > 0) {
                                List<ActionTrigger> toRemove = new ArrayList<>();
                                for (ActionTrigger cachedActionTrigger : triggeredCache) {
                                    // A cached trigger is dropped once the position leaves the
                                    // span it was found in. For example, a trigger at 1000 fires
                                    // at position 1050 and stays cached at 1100. It is removed at
                                    // 1200, since 1000 + 200 <= 1200, and can fire again only if
                                    // playback returns into the span.
                                    boolean outOfCachedTriggerRange = cachedActionTrigger.time >= pos_s || cachedActionTrigger.time + MAX_GAP_MS <= pos_s;
                                    if (outOfCachedTriggerRange) {
                                        toRemove.add(cachedActionTrigger);
                                    }
                                }
                                triggeredCache.removeAll(toRemove);
                            }

                        }
                    }

                    // Stored only on active passes, so after the toggle was off, the first speed
                    // spans the whole idle time.
                    this.lastPositions.put(playerID, pos_s);
                    this.lastTimes.put(playerID, time_s);
                } catch (ConcurrentModificationException e) {
                    // ignore concurrent modification of the listener list
                }
            }

            // The panel is looked up again on each pass from the current player ID, so a changed
            // player is followed on the next poll.
            if (!MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerStatus.getPlayerId()).getSoundPlayerPanel().getActionTriggerToggle().isSelected()) {
                this.active = false;
            } else {
                this.active = true;
            }

            try {
                // An interrupt during the sleep ends the polling thread.
                Thread.sleep(49);
            } catch (InterruptedException ex) {
                break;
            }
        }
    }

    /**
     * Returns the panel's triggers whose key time t satisfies t < playerPos < t + MAX_GAP_MS and
     * whose value reports active. Inactive entries are mapped to null and filtered out. For
     * playerPos 1050, a trigger at 900 matches, but triggers at 800 or 1050 do not.
     */
    private List<ActionTrigger> findCloseActionTriggers(int playerID, long playerPos) {
        HashMap<Long, ActionTriggerValue> actionTriggers = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getActionTriggers();
        List<ActionTrigger> closeActionTriggers = actionTriggers.keySet()
                .stream()
                .filter(triggerTime -> (triggerTime < playerPos && triggerTime + MAX_GAP_MS > playerPos))
                .map(triggerTime -> {
                    ActionTriggerValue actionTriggerValue = actionTriggers.get(triggerTime);
                    if (!actionTriggerValue.isActive()) {
                        return null;
                    }
                    return new ActionTrigger(triggerTime, actionTriggerValue.active, actionTriggerValue.getActionID());
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        return closeActionTriggers;
    }

    public WaveformController getWaveformController() {
        return waveformController;
    }

    /**
     * A null controller is logged and ignored. Otherwise the polled player switches to the new
     * controller's player, which the running thread uses from its next pass.
     */
    public void setWaveformController(WaveformController waveformController) {
        if (waveformController == null) {
            this.logger.warning("WaveformController could not be set in ActiontriggerBeatController");
            return;
        }
        this.waveformController = waveformController;
        this.playerStatus = waveformController.getPlayer();
    }
}
