package com.solvato.model;

import com.solvato.model.DriveDevice;
import com.solvato.main.debug.CrashDetector;
import com.solvato.model.audio.AudioEngineProvider;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;

import java.nio.file.Path;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlayerManager {
	static private PlayerManager instance = null;

	private static String playerClassName = PlayerFmod4.class.getName();

	private static Logger logger = Logger.getLogger(PlayerManager.class.getName());

	private boolean active = false;
	public TalkDuckingAuto playerHandle;
	public ArrayList<PlayerFmod4> players = new ArrayList<PlayerFmod4>();
	public ArrayList<PlayerFmod4> recorderPlayers = new ArrayList<PlayerFmod4>();
	
	
	private SystemPreferences preferences;
	
	static {
		PlayerFmod4.class.getName();
	}

	/** Get the singleton instance.
	 * 
	 * @return the singleton instance of PlayerManager.
	 */
	synchronized static public PlayerManager getInstance() {
		if (instance == null) {
			instance = new PlayerManager();
		}

		return instance;
	}
	
	
	/** Create a new PlayerManager instance.
	 * 
	 */
	private PlayerManager() {
		preferences = SystemPreferences.getInstance();
		// This can only switch MODEL_OFF on; a false or missing property leaves an earlier true in
		// place.
		boolean modelOff = Boolean.parseBoolean(System.getProperty("solvato.model.off", "false"));
		if (modelOff) {
			Player_IF.MODEL_OFF = modelOff;
		}
	}

	public static String getVersion() {
		return PlayerFmod4.getVersion();
	}

    /**
     * Create a new player instance.
     * @param playerID the id of the new player
     * @return a newly created instance of a PlayerFmod4, or null if it could not be created.
     */
	final public PlayerFmod4 createPlayer(int playerID) {	
		PlayerFmod4 player = null;
		try {
			// Only Exception is caught; an Error thrown by the constructor, such as
			// UnsatisfiedLinkError, propagates to the caller.
			player = new PlayerFmod4(playerID);
		} catch (Exception ex) {
			logger.log(Level.WARNING, "Couldn't create instance of " + playerClassName + ". Set MODEL_OFF=true and use PlayerFmod4.", ex);
		}
		if (player != null) {
			// The player is configured before it is listed, so a failure in configurePlayer leaves
			// it out of players.
			configurePlayer(player, false);
			players.add(player);
			if (!Player_IF.MODEL_OFF) {
				final String soundcards = AudioEngineProvider.getEngine().getSoundcards();
				logger.info("Player ID " + playerID + " Soundcards " + soundcards);
			}
		}
		return player;
	}
	
	public final void configurePlayer(PlayerFmod4 player, boolean reinit) {
		// Soundcards are applied before init or reinit runs, and the crash snapshot is requested
		// afterwards.
		player.setMainSoundcard(preferences.getPlayerMainSoundcard(player.getPlayerID()));
		player.setMonitorSoundcard(preferences.getPlayerMonitorSoundcard(player.getPlayerID()));
		 
		if (reinit) {
			player.reinitPlayer();  
		} else {
			player.initPlayer();
		}
		CrashDetector.getInstance().requestModuleSnapshot("player " + player.getPlayerID() + (reinit ? " reinit" : " init"));
	}

	/*
	 * Passes the cleanup trace file of this session to the audio engine.
	 */
	public static void enableCleanupTrace() {
		if (Player_IF.MODEL_OFF) {
			return;
		}
		try {
			Path cleanupTrace = CrashDetector.getInstance().cleanupTraceFileForThisSession();
			if (cleanupTrace == null) {
				return;
			}
			String result = AudioEngineProvider.getEngine().executeCommand("SetCleanupTrace(" + cleanupTrace + ")");
			logger.info("Cleanup trace (#510): " + cleanupTrace + " -> " + result);
		} catch (Throwable t) {
			logger.log(Level.WARNING, "Cleanup trace (#510) not started", t);
		}
	}

	private PlayerFmod4 auxPlayer;
	/**
	 * use an auxiliary player (ID 5).
	 * @return auxiliary Player.
	 */
	public final synchronized PlayerFmod4 getAuxPlayer() {
		// Created through createPlayer, so it is configured and listed. If creation fails it stays
		// null and the next call tries again.
		if (auxPlayer == null) {
			auxPlayer = createPlayer(5);
		}
		return auxPlayer;
	}
	
	/**
	 * use an auxiliary player (ID 6) as recorder.
	 * @return Player for recording.
	 */
	public final synchronized PlayerFmod4 getRecorder() {
		// Unlike getAuxPlayer, this builds the recorder directly. It is not added to players, so
		// reinitAllPlayers and nextPlayerId skip it, initPlayer is not called here, and
		// constructor exceptions propagate. It uses deck 1's soundcard preferences, and later
		// calls return the first stored recorder.
		PlayerFmod4 recorder;
		if (recorderPlayers.size() == 0) {
			recorder = new PlayerFmod4(6);
			recorder.setMainSoundcard(preferences.getPlayerMainSoundcard(1));
			recorder.setMonitorSoundcard(preferences.getPlayerMonitorSoundcard(1));
			recorderPlayers.add(recorder);
		} else {
			recorder = recorderPlayers.get(0);
		}
		return recorder;
	}

	/**
	 * @return a set of file types (extension) supported by this player.
	 */
	public static AbstractSet<String> getSupportedFileTypes() {
		return PlayerFmod4.getSupportedFileTypes();
	}

	/**
	 * @return a set of audio file types (extension) supported by this player.
	 */
	public static AbstractSet<String> getSupportedAudioFileTypes() {
		// UnsatisfiedLinkError means the native query could not be linked, so the general file
		// type set is returned instead.
		try {
			return PlayerFmod4.getSupportedAudioFileTypes();
		} catch (UnsatisfiedLinkError ex) {
			return PlayerFmod4.getSupportedFileTypes();
		}
	}

	/**
	 * @return a set of video file types (extension) supported by this player.
	 */
	public static AbstractSet<String> getSupportedVideoFileTypes() {
		try {
			return PlayerFmod4.getSupportedVideoFileTypes();
		} catch(UnsatisfiedLinkError ex) {
			return PlayerFmod4.getSupportedFileTypes();
		}
	}
	
	static public Vector<DriveDevice> getCDDrives() {
		return PlayerFmod4.getCDDrives();
	}

	static public long calcSongLength(String file) {
		return PlayerFmod4.calcSongLength(file);
	}

	public final void reinitAllPlayers() {
		for (PlayerFmod4 player : players) {
			configurePlayer(player, true);
		}
	}
	
	/**
	 * Never below 3, otherwise one past the highest listed ID: players 1, 2 and 5 give 6.
	 */
	public final int nextPlayerId() {
		int playerId = 3;
		for (Player_IF player : players) {
			playerId = Math.max(playerId, player.getPlayerID() + 1);
		}
		return playerId;
	}
	 
}
