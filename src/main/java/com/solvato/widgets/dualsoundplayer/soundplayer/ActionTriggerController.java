package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.util.ActionTrigger;
import com.solvato.midi.midi_learn.util.ActionTriggerListener;
import com.solvato.midi.midi_learn.util.ActionTriggerValue;
import com.solvato.model.Player;
import com.solvato.waveformcontrol.beat.WaveformPlayer;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Map;

/**
 * Background thread that notifies its listeners when the player reaches an action trigger.
 * Runs as long as listeners are registered.
 */
public class ActionTriggerController implements Runnable {

    /** Thread sleeps not longer than this amount of ms. */
    private static final long maxSleepMs = 1000;

    public ActionTriggerController(final WaveformPlayer waveformController) {
        super();
        this.waveformController = waveformController;
    }

    private ArrayList<ActionTriggerListener> listeners = new ArrayList<ActionTriggerListener>();
    private WaveformPlayer waveformController;
    private Thread thread;
    private Player pendingPlayer;
    private long lastDelay;


    /**
     * The thread is started on the first listener and restarts only after run() has set it back to
     * null.
     */
    public void addListener(ActionTriggerListener listener) {
        listeners.add(listener);
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public void removeListener(ActionTriggerListener listener) {
        listeners.remove(listener);
    }


    public void run() {
        ActionTrigger actionTrigger = null;
        // The loop ends once no listeners remain.
        while (!listeners.isEmpty()) {
            try {
                // Set by the previous pass, which slept until the trigger time. Conditions are
                // checked again before the trigger from that pass is reported to every listener.
                if (pendingPlayer != null) {
                    if (pendingPlayer.isSynced() && !pendingPlayer.isPlaying() && pendingPlayer.getVirtualVTMode() > 0) {
                        double amplitude = pendingPlayer.getVolumePercent() / 10000.0f;
                        if (amplitude > 0) {
                            double currentBPM = 60000.0 / lastDelay;
                            for (ActionTriggerListener callback : listeners) {
                                callback.actionTriggered(pendingPlayer.getPlayerId(), actionTrigger.time, actionTrigger.active, actionTrigger.actionID);
                            }
                        }
                    }
                }
                pendingPlayer = null;

                long delay = maxSleepMs;
                Player player = waveformController.getPlayer();
                if (player.isSynced() && !player.isPlaying() && !(player.getVirtualVTMode() <= 0) &&
                        player.getVolumePercent() > 0) {
                    long playPosition = player.getTime();
                    // Searches ahead by half the previous sleep, e.g. 250 ms past the play position
                    // after a 500 ms sleep.
                    ActionTrigger beatPosition = findTrigger(player.getPlayerId(), (playPosition + lastDelay/2), 0);
                    if (beatPosition.time >= 0) {
                        // The trigger distance is scaled by pitch times time stretch over 10000. With
                        // a product of 10000 the delay equals the distance.
                        double pitch = player.getPitchPercent() * player.getTimeStretchPercent() / 10000.0;
                        long newDelay = Math.round((beatPosition.time - playPosition) / pitch);
                        // Only a trigger still ahead and sooner than the current sleep is
                        // scheduled.
                        if (newDelay > 0 && newDelay < delay) {
                            pendingPlayer = player;
                            delay = newDelay;
                            actionTrigger = beatPosition;
                        }
                    }
                }
                lastDelay = delay;
                // A full 1000 ms sleep is cut to 500, so the thread wakes at least every 500 ms.
                if (lastDelay >= maxSleepMs)
                    lastDelay = maxSleepMs / 2;
                Thread.sleep(lastDelay);
            } catch (ConcurrentModificationException e) {
                // can happen if we add or remove
                // do nothing, is safe to continue
            } catch (InterruptedException e) {
                // An interrupt ends the thread.
                break;
            }
        }
        // if thread breaks, reset to null so we can start again when needed
        thread = null;
    }

    /**
     * Finds the last trigger before the given time while iterating the player's triggers.
     * @param time Time in ms.
     * @return trigger found, at time 0 if there is none before the given time.
     */
    private ActionTrigger findTrigger(int playerID, long time, int offset) {
        // Stays 0 when no key is found before the given time, so the trigger then takes whatever
        // is stored under 0.
        long t = 0;

        SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        Map<Long, ActionTriggerValue> triggers = soundPlayerPanel.actionTriggerMap;

        // Stops at the first key, in map iteration order, that is not before the given time.
        for (long cTime : triggers.keySet()) {
                if (cTime >= time) {
                    break;
                }
                t = cTime;
            }
            System.out.println("t = " + t);

        ActionTriggerValue value = triggers.getOrDefault(t, new ActionTriggerValue(false, null));
        ActionTrigger at = new ActionTrigger(t, value.active, value.actionID);

        return at;
    }
}
