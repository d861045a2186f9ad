/*
 * Picks the audio back end at startup and creates and tracks the players, the recorders and the
 * single fader. The singleton's constructor reads system properties, may switch on the static
 * model-off flags and loads the player class. Later queries about player names, supported files,
 * saved players, track length and track loading go to the static methods of PlayerNFmod4 when that
 * class was loaded, and to PlayerFmod4 otherwise.
 */
package com.solvato.model;

import com.solvato.model.nfmod.nfmod4.PlayerNFmod4;
import com.solvato.model.nfmod.nfmod4.RecorderNFmod4;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.RecorderFmod4;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;

public final class ModelManager {

	private ArrayList players = new ArrayList();
	private ArrayList recorders = new ArrayList();
	private FaderBase fader;

	private Class playerClass;
	
	private static ModelManager instance;
	private static String playerImplName = PlayerFmod4.class.getName();;
	private static String recorderImplName = RecorderFmod4.class.getName();
	private static Logger logger = Logger.getLogger(ModelManager.class.getName());

	/**
	 * Synchronized so that concurrent first calls construct only one instance and read the system
	 * properties once.
	 */
	public static synchronized ModelManager getInstance() {
		if(instance == null)
			instance = new ModelManager();
		return instance;
	}

	public final String getPlayerName() {
		
		if (this.playerClass.equals(PlayerNFmod4.class)) {
			return PlayerNFmod4.getVersion();
		} else {
			return PlayerFmod4.getVersion();
		}
	}
	
	/**
	 * Reads solvato.model.off, solvato.model.player.impl and solvato.model.recorder.impl.
	 * If the player class cannot be found, only a warning is logged and playerClass stays null.
	 */
	private ModelManager() {
		// turn on model_off if requested
		boolean useModelOff = Boolean.parseBoolean(System.getProperty("solvato.model.off", "false"));
		if (useModelOff) {
			// Runs inside the constructor, so both flags are set before this manager creates any
			// player or recorder.
			enableModelOff();
		}
		
		// set selected implementations
		playerImplName = System.getProperty("solvato.model.player.impl",  PlayerFmod4.class.getName());
		recorderImplName = System.getProperty("solvato.model.recorder.impl", RecorderFmod4.class.getName());

		// load class objects
		try {
			this.playerClass = Class.forName(playerImplName);
		} catch (ClassNotFoundException cnfe) {
			logger.log(Level.WARNING, "", cnfe);
		}
	}

	public final ArrayList getPlayers() {
		return players;
	}

	public final void closeAll() {
		// Players are closed before recorders; the lists are not cleared, so closed objects stay
		// registered.
		for(Iterator<PlayerBase> it = players.iterator(); it.hasNext();) {
			PlayerBase player = it.next();
			player.close();
		}
		for(Iterator<RecorderBase> it = recorders.iterator(); it.hasNext();) {
			RecorderBase recorder = it.next();
			recorder.close();
		}
	}

	public final PlayerBase createPlayer() {
		
		PlayerBase player = null;
		
		try {
			// Expects a public constructor taking one int. The number is one more than the current
			// count, so with two players registered the new one gets 3. Any failure, including a
			// null playerClass, falls back to a PlayerFmod4 with the same number.
			Constructor ctor = this.playerClass.getConstructor(new Class[] { int.class });
			
			player = (PlayerBase) ctor.newInstance(getPlayerCount() + 1);
			
		} catch (Exception cnfe) {
			// when there is an error, we create a new FMOD4 Player
			logger.log(Level.WARNING, "Couldn't create instance of " + playerImplName + ". Set MODEL_OFF=true and use PlayerFmod4.", cnfe);
			
			player = new PlayerFmod4(getPlayerCount()+1);
		}
		
		if (player != null) {
			// The player is started before it is registered, so getPlayers and getPlayerCount list
			// started players.
			player.start();
			players.add(player);
		}
		
		return player;
	}

	public final int getPlayerCount() {
		return players.size();
	}

	private RecorderBase createRecorder() {
		RecorderBase recorder = null;
		
		// if player class is NFmod4, we will set the according
		// recorder as well
		if (this.playerClass.equals(PlayerNFmod4.class)) {
			// The recorder type follows the loaded player class: an NFmod4 player gets an NFmod4
			// recorder, anything else an Fmod4 recorder, each created with the argument 1.
			recorder = new RecorderNFmod4(1);
			
		} else {
			recorder = new RecorderFmod4(1);
		}
		
		recorders.add(recorder);
		
		return recorder;
	}

	public final FaderBase createFader(PlayerBase player1,
			PlayerBase player2) {
		// Only the first call builds the fader and its recorder; later calls return that same
		// instance whatever players are passed.
		if (fader == null) {
			fader = new VolumeFader(createRecorder());
		}
		return fader;
	}

	public final FaderBase getFader() {
		return fader;
	}

	private static void enableModelOff() {
		PlayerBase.modelOff = true;
		RecorderBase.modelOff = true;
	}

	public final String[] getPlayerNames() {
		String names[] = null;
		
		// if nativefmod4 was loaded, ask it
		if (this.playerClass.equals(PlayerNFmod4.class)) {
			names = PlayerNFmod4.getSupportedFiles();
		
		// if fmod4 was loaded, ask it
		} else {
			names = PlayerFmod4.getSupportedFiles();
		}
		
		return names;
	}
	
	public final Vector getPlayerList() {
		Vector v = null;
		
		// for nfmod4, call it
		if (this.playerClass.equals(PlayerNFmod4.class)) {
			v = PlayerNFmod4.getSavedPlayers();
		
		} else {
			v = PlayerFmod4.getSavedPlayers();
		}
		
		return v;
	}

	
	public final long getTrackLength(String name) {
		long x = 0;
		
		// for nfmod4, call it
		if (this.playerClass.equals(PlayerNFmod4.class)) {
			x = PlayerNFmod4.calcSongLength(name);
		
		// for fmod4, call it
		} else {
			x = PlayerFmod4.calcSongLength(name);
		}
		
		return x;
	}
	
	public final float loadTrack(String name, JProgressBar pbar) {
		float x = 0;
		
		// for nfmod4, call it
		if (this.playerClass.equals(PlayerNFmod4.class)) {
			// Only the Fmod4 path receives the file name and the progress bar.
			x = PlayerNFmod4.loadTrack();
		
		// for fmod4, call it
		} else {
			x = PlayerFmod4.loadTrack(name, pbar);
		}

		return x;
	}

}
