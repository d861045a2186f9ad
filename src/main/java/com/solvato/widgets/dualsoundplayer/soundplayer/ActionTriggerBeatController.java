/*
 * Polls one audio player about every 49 ms on its own thread. It turns position changes into beat
 * ticks for registered listeners and fires action triggers stored on the player's sound player
 * panel. A speed estimate from two successive samples sets how wide a window around each beat
 * counts as a hit. Per-player position and time maps, plus a cache of fired triggers, carry state
 * between ticks. The waveform view must be set before the thread starts.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.util.ActionTrigger;
import com.solvato.midi.midi_learn.util.ActionTriggerListener;
import com.solvato.midi.midi_learn.util.ActionTriggerValue;
import com.solvato.midi.midi_learn.util.PlayerBeatListener;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.waveformcontrol.swing.WaveformView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ActionTriggerBeatController implements Runnable {

	/**
	 * Listeners get beatTicked with index 1 to 4 for the beats of the current bar, and index 0 for
	 * whether any of them hit.
	 */
	public ArrayList<PlayerBeatListener> beatListeners = new ArrayList<PlayerBeatListener>();
	public WaveformView waveformController; 

	/**
	 * Last sampled position and clock time per player ID. Speed is only measured when both exist
	 * and are above zero, so the first tick after start just records them.
	 */
	private HashMap<Integer, Long> lastPositions = new HashMap<Integer, Long>();
	private HashMap<Integer, Long> lastTimes = new HashMap<Integer, Long>();

	ActionTriggerListener triggerListener;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	private long lookahead;

	private PlayerFmod4 player;

	private boolean playing = true;

	public Thread thread;

	public ActionTriggerBeatController(WaveformView waveformController) {
		this.waveformController = waveformController;
		this.player = waveformController != null ? waveformController.getPlayer() : null;
	}

	public void run() {
		// Hold counters for indexes 1 to 4. A hit sets its counter to 4, so that beat keeps
		// receiving false ticks while the counter runs down.
		int[] lastTimeHit = new int[5];
		final List<ActionTrigger> triggeredCache = new ArrayList<>();
		for(;;) {
			// The if guards the whole try block, so while paused only the play button check and
			// the sleep run.
			if (playing)
			try {
			// Audio Player saugen
			int playerID;
				playerID = this.player.getPlayerID();
			long pos_s = this.player.getTime();
			long time_s = System.currentTimeMillis();
			double rate = this.player.getPitchLevel() * this.player.getTimeStretchingLevel() / 10000.0;


				if (lastPositions.get(playerID) != null && lastTimes.get(playerID) != null) {

					long posDiff_s = pos_s - lastPositions.get(playerID);
					long timeDiff_s = time_s - lastTimes.get(playerID);

					// only when the previous position and time are both above 0
					if (lastPositions.get(playerID) > 0 && lastTimes.get(playerID) > 0) {

						// Example: if the position moves 50 while the clock moves 50 ms, speed is
						// 100, which is also how far on either side of a beat position still
						// counts as a hit.
						double speed = ((double) posDiff_s / (double) timeDiff_s) * 100;

						// allow just a little framedrop
						speed = Math.max(5, speed);

						long[] bar;
						if ((bar = waveformController.getFourBeatRange(pos_s)) != null) {

							int i = 1;
							boolean anyBeat = false;
							for (long x : bar) {

								boolean beat = (pos_s <= x && pos_s + speed >= x) || (pos_s > x && x + speed >= pos_s);
								if (beat || lastTimeHit[i] > 0) {
									for (PlayerBeatListener l : beatListeners) {
										l.beatTicked(i, beat);
										// The counter drops once per listener notified, not once
										// per tick.
										if (!beat) lastTimeHit[i]--;
									}
								}

								if (beat){
									lastTimeHit[i] = 4;
									anyBeat = beat;
								}
								i++;
							}
							for (PlayerBeatListener l : beatListeners) {
								l.beatTicked(0, anyBeat);
							}
						}

						// look ahead by half the lookahead span
						final long qlookahead = pos_s + lookahead / 2L;
						final Map<Long, ActionTriggerValue> actionTriggerMap = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().actionTriggerMap;
						// Keeps triggers whose window, from the key to the key plus 200, contains
						// the lookahead point; inactive ones map to null and are dropped.
						final List<ActionTrigger> list = actionTriggerMap.keySet().stream().filter(e -> e < qlookahead && e + 200 > qlookahead).map(e -> {
							final ActionTriggerValue v = actionTriggerMap.get(e);
							if (!v.isActive()) return null;
							return new ActionTrigger(e, v.active, v.getActionID());
						}).filter(Objects::nonNull).collect(Collectors.toList());

						// fire actions that have not been triggered yet
						for (final ActionTrigger a : list) {
							// Triggers are matched by time alone, so each one fires only once
							// while it stays cached.
							final boolean notYetTriggered = triggeredCache.stream().noneMatch(f -> f.time == a.time);
							if (a.actionID != null && notYetTriggered) {
								triggerListener.actionTriggered(playerID, time_s, a.active, a.actionID);
								triggeredCache.add(a);
							}
						}

						// remove all cached triggers outside the current 200 ms window
						if (triggeredCache.size() > 0) {
							final List<ActionTrigger> remove = new ArrayList<>();
							for (final ActionTrigger f : triggeredCache) {
								// Only triggers whose window still contains the current position
								// stay cached.
								if (f.time < pos_s && f.time + 200 > pos_s)  continue;
								remove.add(f);
							}
							triggeredCache.removeAll(remove);
						}				
					}
				}

				lastPositions.put(playerID, pos_s);
				lastTimes.put(playerID, time_s);
			} catch (ConcurrentModificationException e1) {
				// Ignored
			}

				// Runs every loop even while paused, so ticks resume as soon as the play button is
				// selected again.
				if (!MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(player.getPlayerID()).getSoundPlayerPanel().buttonPlay.isSelected()) {
					playing = false;
				} else {
					playing = true;
				}

				try {
					Thread.sleep(49);       // 20-more-FPS
			} catch(InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * A null view is logged but still stored, and it clears the player too.
	 */
	public final void setWaveformController(WaveformView waveformController) {
		if (waveformController == null) {
			logger.warning("WaveformController could not be set in ActiontriggerBeatController");
		}
		this.waveformController = waveformController;
		this.player = waveformController != null ? waveformController.getPlayer() : null;
	}

}
