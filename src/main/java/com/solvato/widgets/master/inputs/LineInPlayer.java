package com.solvato.widgets.master.inputs;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.mixer.elements.LevelMeter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;

import javax.swing.Timer;

public class LineInPlayer {

	private Timer timer;
	private SystemPreferences prefs;
	PlayerFmod4 player;
	LevelMeter levelMeter;

	/*
	 * Simple Class to control playback of an live signal on a player channel
	 */
	public LineInPlayer(PlayerFmod4 player) {
		this.player = player;
		prefs = SystemPreferences.getInstance();
		
		// Every 55 ms, copies the player's current levels into the meter once one is attached.
		timer = new Timer(55, new ActionListener() {
			LineInPlayer owner = LineInPlayer.this;

			public void actionPerformed(ActionEvent e) {
				if (owner.player != null && owner.levelMeter != null) {
					IntBuffer levelsBuffer = owner.player.getLevels();
					owner.levelMeter.setLevels(levelsBuffer);
				}
			}
		});
		// Set the fader to full volume
		if (player != null) {
			player.setMainVolume(10000);
		}
	}

	public final void applySoundcards() {
		// Device indices are looked up by the player's own ID, so they must have been stored under
		// that ID first.
		player.setMainSoundcard (prefs.getInputMainSoundcard_out(player.getPlayerID()));
		player.setMonitorSoundcard (prefs.getInputMonitorSoundcard_out(player.getPlayerID()));
		player.setRecordingDevice(prefs.getInputMainSoundcard_in(player.getPlayerID()));
	}


	public final void startRecording() {
		// Does nothing while the player is already playing, so repeated calls don't reload the
		// input.
		if (!player.isPlaying()) {
			applySoundcards();
			loadRecordInput(true);
			timer.restart();

		}
	}

	// Loads the recording input into the player channel and plays it
	private void loadRecordInput(boolean playbackRecording) {
		long loadFile;
		// Playback starts only when loadFile returns 1.
		if ((loadFile = player.loadFile(
				"record://" + prefs.getInputMainSoundcard_in(player.getPlayerID())))
				== 1L) {
			player.play();
		}
	}


	public final void stopPlayback() {
		if (player != null) {
			timer.stop();
			player.stop();
			player.unload();
		}
	}


	public final void setVolume (double volume) {
			// The int cast drops the fractional part.
			player.setMainVolume((int) volume);
	}
	
}
