package com.solvato.widgets.master.inputs;

import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.mixer.elements.LevelMeter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;

import javax.swing.Timer;

public class LineInPlayer {

	private Timer timer;
	private SystemPreferences preferences;
	private Player player;
	@SuppressWarnings("unused")
	private int counter;

	private LevelMeter levelMeter;

	public LineInPlayer(Player player) {
		this.player = player;
		preferences = SystemPreferences.getInstance();

		// Fires every 55 ms on the event thread and pushes levels only when both a player and a
		// meter are set, so setLevelMeter may be called before or after start.
		timer = new Timer(55, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (LineInPlayer.this.player != null) {
					if (levelMeter != null) {
						IntBuffer levelsBuffer = LineInPlayer.this.player.getLevels();
						levelMeter.setLevels(levelsBuffer);
					}
				}
			}
		});

		if (player != null) {
			// The starting gain of 10000 equals the top of PotiLineInVolume's range: 200 times 50.
			int inputGain = 10000;
			player.setVolume(inputGain);
		}
	}

	/**
	 * Configure the soundcard for the mixer input
	 */
	public void configureSoundcards() {
		player.setMainSoundcardOut(preferences.getInputMainSoundcard_out(player.getID()));
		player.setMonitorSoundcardOut(preferences.getInputMonitorSoundcard_out(player.getID()));
		player.setMainSoundcardIn(preferences.getInputMainSoundcard_in(player.getID()));
	}

	public void setLevelMeter(LevelMeter levels) {
		levelMeter = levels;
	}

	public void start() {
		// Calling start while the player is already playing does nothing, so the soundcards are
		// not reconfigured and the source is not reopened.
		if (!player.isPlaying()) {
			configureSoundcards();
			startRecording(true);
			timer.restart();
		}
	}

	public void startRecording(boolean playbackRecording) {
		// play() is called only when playbackRecording is true and open returns 1; any other
		// result skips playback.
		long ret = player.open("record://" + preferences.getInputMainSoundcard_in(player.getID()));
		if (playbackRecording) {
			if (ret == 1) {
				player.play();
			}
		}
	}

	public void stop() {
		if (player != null) {
			// The timer stops first so that no level poll reaches the player after it is stopped
			// and closed.
			timer.stop();
			player.stop();
			player.close();
		}
	}

	public void setVolume(double v) {
		// The cast truncates the fraction, so 4999.9 becomes 4999.
		player.setVolume((int) v);
	}

	public Player getPlayer() {
		return player;
	}

}
