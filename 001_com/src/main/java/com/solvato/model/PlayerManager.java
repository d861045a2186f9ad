/*
 * Keeps one process-wide registry of Player objects, split into playback players and recorders. A
 * new player has the soundcard preferences for its id applied and is initialized before it joins
 * the list. A default player (id 5), a single recorder (id 6) and one talk-over group are each
 * built lazily on first request and then reused. Other queries forward to static Player methods,
 * and the native file-type lookups fall back to Player.getFileTypes when the native link fails.
 */
package com.solvato.model;

import com.solvato.id3.DriveEntry;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.PlayerNative;

/**
 * Manages all Player instances.
 */
public class PlayerManager {

	private ArrayList<Player> players;
	private ArrayList<Player> recorders;

	private AbstractTalkOverController playerGroup;

	private Player defaultPlayer;
	private static String playerClassName = Player.class.getName();
	private static String recorderClassName = Player.class.getName();
	private static Logger logger = Logger.getLogger(PlayerManager.class.getName());
	private static PlayerManager instance;

	private boolean modelOff = false;
	private Class<AbstractPlayer> playerBaseClass;
	private SystemPreferences preferences = SystemPreferences.getInstance();

	private PlayerManager() {
		this.players = new ArrayList<>();
		this.recorders = new ArrayList<>();
		// parseBoolean ignores case and treats a missing property or any other text as false, so
		// only "true" disables the model, and it does so before any player exists.
		if (Boolean.parseBoolean(System.getProperty("solvato.model.off", "false"))) {
			disableModel();
		}
	}

	public static synchronized PlayerManager getInstance() {
		if (instance == null) {
			instance = new PlayerManager();
		}
		return instance;
	}

	public String getNativeVersion() {
		return Player.getNativeVersion();
	}

	/**
	 * Returns the internal list itself, so a caller's changes alter getPlayerCount, nextPlayerId
	 * and closeAll.
	 */
	public ArrayList<Player> getPlayers() {
		return players;
	}

	/**
	 * Close and clear all players and recorders.
	 */
	public void closeAll() {
		// Players
		synchronized (players) {
			// Every entry is released before the list is emptied; afterwards getPlayerCount is 0
			// and nextPlayerId starts again at 3.
			for (Player p : players) {
				p.release();
			}
			players.clear();
		}
		// Recorders
		synchronized (recorders) {
			for (AbstractPlayer p : recorders) {
				p.release();
			}
			recorders.clear();
		}
	}

	/**
	 * Create a new player. First player is 3.
	 */
	public Player createNextPlayer() {
		int nextId = nextPlayerId();
		return createPlayer(nextId);
	}

	/**
	 * Create a player with the desired id. Exceptions are logged
	 * 
	 * @param playerId
	 *            The desired player id
	 * @return The player or null if it can't be created.
	 */
	public Player createPlayer(int playerId) {
		Player player = null;
		try {
			// Only Exception is caught; an Error such as UnsatisfiedLinkError from the constructor
			// reaches the caller.
			player = new Player(playerId);
		} catch (Exception e) {
			Logger.getLogger(PlayerManager.class.getName()).log(Level.WARNING,
					"Couldn't create instance of " + playerClassName + ". Set MODEL_OFF=true and use PlayerFmod4.", e);
		}
		if (player != null) {
			// Init runs before the add, so if init throws, the player never enters the list.
			initPlayer(player, false);
			players.add(player);

			if (!Player.modelDisabled) {  
				String ss = PlayerNative.GetSoundcards();
				logger.info("Player ID " + playerId + " Soundcards " + ss);
			}

		}

		return player;
	}

	/**
	 * Apply the soundcard preferences and initialize the player.
	 * 
	 * @param p
	 *            The player
	 * @param reinit
	 *            False: Use init()
	 */
	public void initPlayer(Player p, boolean reinit) {
		p.setCrossfade(preferences.getPlayerMainSoundcard(p.getPlayerId()));
		p.setBeatCount(preferences.getPlayerMonitorSoundcard(p.getPlayerId()));

		if (reinit) {
			p.reinit();
		} else {
			p.init();
		}
	}

	public int getPlayerCount() {
		return players.size();
	}

	public int getRecorderCount() {
		return recorders.size();
	}

	/**
	 * The default player has ID 5
	 */
	public synchronized Player getDefaultPlayer() {
		// If createPlayer returns null the field stays null and the next call tries again; a
		// created default player also sits in players, so nextPlayerId then returns at least 6.
		if (defaultPlayer == null) {
			Player player = createPlayer(5);
			defaultPlayer = player;
		}
		return defaultPlayer;
	}

	public synchronized Player getOrCreateRecorder() {

		Player recorder = null;

		// Only one recorder is kept: the first call builds id 6 using player id 1's soundcard
		// preferences, and later calls return that object. It is never added to players, so
		// getPlayerCount, nextPlayerId and reinitPlayers leave it out. Constructor exceptions are
		// not caught here.
		if (recorders.size() == 0) {
			recorder = new Player(6);
			recorder.setCrossfade(preferences.getPlayerMainSoundcard(1));
			recorder.setBeatCount(preferences.getPlayerMonitorSoundcard(1));
			recorders.add(recorder);
		} else {
			recorder = recorders.get(0);
		}
		return recorder;
	}

	public AbstractTalkOverController createPlayerGroup(AbstractPlayer p1, AbstractPlayer p2, AbstractPlayer p3,
			AbstractPlayer p4) {
		// Built once; later calls return the existing group and ignore their arguments, and the
		// first call also creates the recorder if needed.
		if (playerGroup == null) {
			playerGroup = new AutoTalkOverController(getOrCreateRecorder());
			playerGroup.setPlayer1(p1);
			playerGroup.setPlayer2(p2);
			playerGroup.setPlayer3(p3);
			playerGroup.setPlayer4(p4);
		}
		return playerGroup;
	}

	public AbstractTalkOverController getPlayerGroup() {
		return playerGroup;
	}

	public void init() {
	}

	public void disableModel() {
		AbstractPlayer.modelDisabled = true;
		PlayerBase.disabled = true;
	}

	public AbstractSet<String> getFileTypes() {
		return Player.getFileTypes();
	}

	public AbstractSet<String> getNativeFileTypes() {

		try {
			// A failed native link is swallowed and the default Player.getFileTypes set is
			// returned instead.
			return Player.getNativeFileTypes();

		} catch (UnsatisfiedLinkError e) {
			// fall back to the default file types
		}
		return Player.getFileTypes();
	}

	public AbstractSet<String> getNativeExtraFileTypes() {
		try {
			// The fallback is the same default set as getNativeFileTypes, not a set of extra
			// types.
			return Player.getNativeExtraFileTypes();

		} catch (UnsatisfiedLinkError e) {
			// fall back to the default file types
		}
		return Player.getFileTypes();
	}

	public String getPlayerClassName() {
		return playerClassName;
	}

	public Vector<DriveEntry> getId3Tags() {
		return Player.getDriveEntries();
	}

	public String getRecorderClassName() {
		return recorderClassName;
	}

	public long getFileDuration(String path) {
		return Player.getNativeFileDuration(path);
	}

	/**
	 * Reinit all players
	 */
	public void reinitPlayers() {
		for (Player p : players) {
			initPlayer(p, true);
		}
	}

	public int nextPlayerId() {
		// With ids 3 and 5 present the result is max(3, 4, 6) = 6; an empty list gives 3. Gaps are
		// never reused: ids 3 and 7 give 8.
		int maxId = 3;

		for (AbstractPlayer ap : players) {
			maxId = Math.max(maxId, ap.getPlayerId() + 1);
		}
		return maxId;
	}

}
