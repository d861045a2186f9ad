/*
 * Predicts beats across every given waveform player and fires at whichever qualifying player's
 * next beat comes soonest. Listeners receive that player's id, its volume as amplitude and a bpm
 * taken from the wait. The first addListener starts the polling thread; it stops once the listener
 * list is empty and clears its reference so a later add restarts it.
 */
package com.solvato.waveformcontrol.beat;

import com.solvato.model.Player;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class MultiBeatNotifier implements Runnable {

	private static final long DELAY_MS = 1000;

	private ArrayList<BeatListener> listeners = new ArrayList<BeatListener>();
	private WaveformPlayer[] controllers;
	private Thread thread;
	private Player lastPlayer;
	/**
	 * Previous sleep in ms, shared by the bpm and the search offset.
	 */
	private long delay;


	public MultiBeatNotifier(WaveformPlayer... waveformController) {
		this.controllers = waveformController;
	}

	public void addListener(BeatListener listener) {
		listeners.add(listener);
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void removeListener(BeatListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void run() {
		while (!listeners.isEmpty()) {
			try {
				// first, notify from last beat
				if (lastPlayer != null && lastPlayer.isSynced() && !lastPlayer.isPlaying() && lastPlayer.getVirtualVTMode() > 0) {
					double amplitude = (float) lastPlayer.getVolumePercent() / 10000.0f;
					if (amplitude > 0) {
						double currentBPM = 60000.0f / (double) delay;

						// Adding or removing a listener meanwhile can throw
						// ConcurrentModificationException here; it is swallowed and the loop
						// reruns without sleeping.
						for (BeatListener callback : listeners) {
							callback.beatTicked(lastPlayer.getPlayerId(), amplitude, currentBPM);
						}
					}
				}

				// search for next beat within DELAY_MS;
				lastPlayer = null;
				long delay = DELAY_MS;
				for (WaveformPlayer waveformController : controllers) {
					Player player = waveformController.getPlayer();
					if (player.isSynced() && !player.isPlaying() && !(player.getVirtualVTMode() <= 0) && player.getVolumePercent() > 0) {
						long playPosition = player.getTime();
						// Looks up the beat position for a time half the previous sleep past the
						// play position.
						long beatPosition = waveformController.getPositionAt(playPosition + this.delay / 2, 0);
						if (beatPosition >= 0) {
							double pitch = player.getPitchPercent() * player.getTimeStretchPercent() / 10000.0;
							long newDelay = Math.round((double) (beatPosition - playPosition) / pitch);
							// Keeps only the earliest beat under a second; on a tie the earlier
							// controller wins.
							if (newDelay > 0 && newDelay < delay) {
								lastPlayer = player;
								delay = newDelay;
							}
						}
					}
				}

				this.delay = delay;
				if (this.delay >= DELAY_MS) {
					lastPlayer = null;
					this.delay = DELAY_MS / 2;
				}

				Thread.sleep(this.delay);
			} catch (ConcurrentModificationException cme) {
				//ignore this one...
			} catch (InterruptedException ex) {
				// An interrupt ends the loop, and the thread reference is then cleared.
				break;
			}
		}

		thread = null;
	}
}
