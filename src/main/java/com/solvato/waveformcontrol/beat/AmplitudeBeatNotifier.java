/*
 * Runs a background thread that predicts the next beat of one waveform player and, when it comes,
 * passes listeners the player's volume as an amplitude and a bpm derived from the wait.
 * addListener starts the thread if none runs; each pass first notifies for the beat found in the
 * previous pass, then searches for the next one and sleeps until it. The loop ends once no
 * listeners remain and clears the thread reference, so a later addListener starts a new thread.
 */
package com.solvato.waveformcontrol.beat;

import com.solvato.model.Player;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class AmplitudeBeatNotifier implements Runnable {

	private static final long DELAY_MS = 1000;

	private ArrayList<AmplitudeListener> listeners = new ArrayList<AmplitudeListener>();
	private Thread thread;
	private Player lastPlayer;
	/**
	 * Length of the last sleep in ms, read back for the bpm and the search offset.
	 */
	private long delay;
	private WaveformPlayer waveformController;

	public AmplitudeBeatNotifier(WaveformPlayer waveformController) {
		this.waveformController = waveformController;
		this.lastPlayer = waveformController.getPlayer();
	}

	public void addListener(AmplitudeListener listener) {
		listeners.add(listener);
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void removeListener(AmplitudeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void run() {
		while (!listeners.isEmpty()) {
			try {
				// first, notify from last beat
				if (lastPlayer != null && lastPlayer.isSynced() && !lastPlayer.isPlaying() && lastPlayer.getVirtualVTMode() > 0) {
					// Volume percent 10000 gives amplitude 1.0; a 500 ms delay gives 120 bpm.
					double amplitude = (float) lastPlayer.getVolumePercent() / 10000.0f;
					if (amplitude > 0) {
						double currentBPM = 60000.0f / (double) delay;

						for (AmplitudeListener callback : listeners) {
							callback.onAmplitudeBeat(amplitude, currentBPM);
						}
					}
				}

				// search for next beat within DELAY_MS;
				lastPlayer = null;
				long delay = DELAY_MS;
				Player player = waveformController.getPlayer();
				if (player.isSynced() && !player.isPlaying() && !(player.getVirtualVTMode() <= 0) && player.getVolumePercent() > 0) {
					long playPosition = player.getTime();
					long beatPosition = waveformController.getPositionAt(playPosition + this.delay / 2, 0);
					if (beatPosition >= 0) {
						double pitch = player.getPitchPercent() * player.getTimeStretchPercent() / 10000.0;
						// Example: a beat 600 ms ahead with a pitch factor of 1 gives a 600 ms
						// delay; a factor of 2 halves it.
						long newDelay = Math.round((double) (beatPosition - playPosition) / pitch);
						if (newDelay > 0 && newDelay < delay) {
							lastPlayer = player;
							delay = newDelay;
						}
					}
				}

				this.delay = delay;
				// No beat within a second, so poll again after 500 ms.
				if (this.delay >= DELAY_MS) {
					this.delay = DELAY_MS / 2;
				}
				Thread.sleep(this.delay);
			} catch (ConcurrentModificationException cme) {
				//ignore this one...
			} catch (InterruptedException ex) {
				break;
			}
		}

		thread = null;
	}
}
