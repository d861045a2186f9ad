/*
 * Treats two sound player panels, taken from MultiSoundPlayerManager, as one lazily created
 * singleton and decides which of them a caller should act on. Most queries combine each panel's
 * loadedSoundFile and player.isPlaying() with the mixer crossfader value, where exactly 100 is the
 * centre, lower values favour player 1 and higher values favour player 2. Loading goes through
 * selectPanelForLoad to pick a target, with a dialog as the last resort, and confirmPanelReplace
 * to decide whether a playing track may be replaced. Construction also starts the play history
 * session and hooks it into SolvaToEventManager.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.StartSolvato;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanel;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanel1;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.UMPanelUI;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.VolumeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

public class DualSoundPlayer extends JPanel implements PlayerListener {
	/**
	 * Holds the singleton once getInstance has created it; it stays null before that first call.
	 */
	public static DualSoundPlayer instance;
	public Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Both panels are assigned once in the constructor; apart from getPreferredPanel, the methods
	 * here dereference them without null checks.
	 */
	public SoundPlayerPanel soundPlayerPanel1;
	public SoundPlayerPanel soundPlayerPanel2;
	public MiddleConsolePanel middleConsolePanel;

	private UMSkin umSkin;
	private MiddleConsolePanel1 middleConsolePanel1;
	private UMPanelUI uiPlaylistsMode;
	private UMPanelUI uiWaitListMode;
	private PlayListPanel playListPanel1;
	private PlayListPanel playListPanel2;
	/**
	 * Preference queries such as isWaitlistMode are made on every call rather than cached in
	 * fields here.
	 */
	private SystemPreferences prefs = SystemPreferences.getInstance();
	private Timer trackCouldNotLoadingTimer;
	private long starttime;

	private DualSoundPlayer() {
		umSkin = UMSkin.getInstance();
		uiPlaylistsMode = new UMPanelUI();
		uiWaitListMode = new UMPanelUI();
		// Each startup step is preceded by a splash message given as a key, a number and a
		// fallback text.
		StartSolvato.getInstance().setMessage(
				"CREATING_SOUNDPLAYER_1",
				28,
				"Creating SoundPlayer 1...");

		// The panels are fetched under 1 and 2 from MultiSoundPlayerManager, so that manager must
		// already hold them before the first getInstance call.
		soundPlayerPanel1 = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanels().get(1).getSoundPlayerPanel();
		StartSolvato.getInstance().setMessage(
				"CREATING_SOUNDPLAYER_2",
				40,
				"Creating SoundPlayer 2...");
		soundPlayerPanel2 = MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanels().get(2).getSoundPlayerPanel();
		StartSolvato.getInstance().setMessage(
				"CREATING_DUALSOUNDPLAYER",
				47,
				"Creating DualSoundPlayer...");
		// Created after both panels are assigned, so the object handed to the middle console
		// already holds them.
		middleConsolePanel = new MiddleConsolePanel(this);
		StartSolvato.getInstance().setMessage(
				"INITIALIZING_PLAY_HISTORY",
				48,
				"Initializing Play History...");
		// Play history setup can fail without stopping construction: a PrioException from
		// registering the listener goes to the history manager's logger, and any other exception
		// goes to this class's logger.
		try {
			PlayHistoryManager phm = PlayHistoryManager.getInstance();
			phm.startSession();
			try {
				SolvaToEventManager.getInstance().addListener(phm, 0);
			} catch (PrioException e) {
				phm.logger.log(Level.WARNING,
						"Prio Exception in PlayHistoryManager PlayerListener",
						e);
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		// Called only for its effect of creating the PlaySequence singleton; the returned object
		// is not kept.
		PlaySequence.getInstance();
	}

	/**
	 * Synchronized on the class, so concurrent first callers build a single instance; later calls
	 * simply return it.
	 */
	public synchronized static DualSoundPlayer getInstance() {
		if (instance == null) {
			instance = new DualSoundPlayer();
		}
		return instance;
	}

	/**
	 * Returns true if the given {@link PlayListFile} is currently playing in
	 * either of DualSoundPlayers players
	 */
	public final boolean isFilePlaying(PlayListFile playListFile) {
		// Only the panel that holds the file is asked, so a file that is loaded but not playing
		// gives false, as does a file loaded in neither panel.
		SoundPlayerPanel sp = findPanelForFile(playListFile);
		if (sp != null && sp.player.isPlaying()) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return {@link SoundPlayerPanel} as the current target soundplayer
	 *         selected due to crossfader position
	 */
	public final SoundPlayerPanel getTargetPanel(boolean onlyPlayingPlayer) {
		// The choice depends on who is playing: both playing gives the crossfader side; only
		// player 1 gives player 1 unless the crossfader isAtMaximum, and only player 2 gives
		// player 2 unless it isAtMinimum, both of which give null. For example, player 2 playing
		// alone with the crossfader at its minimum returns null.
		MixerPanel mixerPanel = MixerPanel.getInstance();
		CrossFader crossfader = mixerPanel.channelMixerMid.crossfader;
		SoundPlayerPanel sp1 = soundPlayerPanel1;
		SoundPlayerPanel sp2 = soundPlayerPanel2;
		if (sp1.player.isPlaying() && sp2.player.isPlaying()) {
			return getCrossfaderPanel();
		} else if (sp1.player.isPlaying() && !sp2.player.isPlaying()) {
			if (crossfader.isAtMaximum()) {
				return null;
			}
			return sp1;
		} else if (!sp1.player.isPlaying() && sp2.player.isPlaying()) {
			if (crossfader.isAtMinimum()) {
				return null;
			}
			return sp2;
		} else if (onlyPlayingPlayer == false) {
			if (sp1.loadedSoundFile != null && sp2.loadedSoundFile != null) {
				return getCrossfaderPanel();
			} else if (sp1.loadedSoundFile != null) {
				return sp1;
			} else if (sp2.loadedSoundFile != null) {
				return sp2;
			}
		}

		return null;
	}

	/**
	 * Unlike getTargetPanel, this never returns null once both panels exist, and a missing mixer
	 * or crossfader falls back to player 1.
	 */
	public final SoundPlayerPanel getPreferredPanel() {
		SoundPlayerPanel sp1 = soundPlayerPanel1;
		SoundPlayerPanel sp2 = soundPlayerPanel2;
		if (sp1 == null || sp2 == null) {
			return null;
		}

		// one is playing and the other is not
		if (sp1.player.isPlaying() != sp2.player.isPlaying()) {
			// return playing one
			return sp1.player.isPlaying() ? sp1 : sp2;
		}

		// both or none are playing, select the one according to crossfader
		MixerPanel mixerPanel = MixerPanel.getInstance();
		if (mixerPanel == null || mixerPanel.channelMixerMid == null
				|| mixerPanel.channelMixerMid.crossfader == null) {
			return sp1;
		}
		// For example, a value of 80 picks player 1 and 120 picks player 2; only a value of
		// exactly 100 goes on to the volume comparison.
		double crossfaderValue = mixerPanel.channelMixerMid.crossfader
				.getValueDouble();
		if (crossfaderValue < 100) {
			return sp1;
		}
		if (crossfaderValue > 100) {
			return sp2;
		}

		// if crossfader is exactly in the center, return the panel that has
		// higher volume
		int pl1Volume = VolumeManager.getInstance().fadeVolumes(sp1.player, true,
				false);
		int pl2Volume = VolumeManager.getInstance().fadeVolumes(sp2.player, true,
				false);
		// Both volumes come from VolumeManager.fadeVolumes called with the same flags; for
		// example, 70 against 90 picks player 2.
		if (pl1Volume != pl2Volume) {
			return pl1Volume > pl2Volume ? sp1 : sp2;
		}

		// equal volumes: player 1 by default
		return sp1;
	}

	/**
	 * Any argument that is not panel 1, including null or an unrelated panel, yields panel 1.
	 */
	public final SoundPlayerPanel getOtherPanel(SoundPlayerPanel actualSoundPlayer) {
		if (actualSoundPlayer == soundPlayerPanel1) {
			return soundPlayerPanel2;
		} else {
			return soundPlayerPanel1;
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		if (solvaToEvent.type == 8) {
			MixerPanel mixerPanel = MixerPanel.getInstance();
			CrossFader crossfader = mixerPanel.channelMixerMid.crossfader;
			crossfader.isAtCenter();
		} else if (solvaToEvent.type == 7) {
			MixerPanel mixerPanel = MixerPanel.getInstance();
			CrossFader crossfader = mixerPanel.channelMixerMid.crossfader;
			crossfader.isAtCenter();
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	/**
	 * 
	 * @return A {@link List} of all currently playing files in DualSoundPlayer
	 * 
	 */
	private List<PlayListFile> getPlayingFiles() {
		// Capacity 2 matches the two players. An exception during the checks is swallowed, so the
		// list then holds only the files added before the failure.
		List<PlayListFile> list = new ArrayList<PlayListFile>(2);
		try {
			if (soundPlayerPanel1.player.isPlaying()) {
				list.add(soundPlayerPanel1.loadedSoundFile);
			}
			if (soundPlayerPanel2.player.isPlaying()) {
				list.add(soundPlayerPanel2.loadedSoundFile);
			}
		} catch(Exception e) {
			// ignored
		}
		return list;
	}

	/**
	 * @return a {@link List} of all loaded files in DualSoundPlayer
	 */
	public final List<PlayListFile> getLoadedFiles() {
		// Panel 1's file comes first; if both panels hold equal files, the list contains that file
		// twice.
		List<PlayListFile> list = new ArrayList<PlayListFile>(2);
		if (soundPlayerPanel1.loadedSoundFile != null) {
			list.add(soundPlayerPanel1.loadedSoundFile);
		}
		if (soundPlayerPanel2.loadedSoundFile != null) {
			list.add(soundPlayerPanel2.loadedSoundFile);
		}
		return list;
	}

	/**
	 * True if the given {@link PlayListFile} is loaded in DualSoundPlayer
	 */
	public final boolean containsLoadedFile(PlayListFile file) {
		// Membership is decided by PlayListFile.equals through List.contains, the same test that
		// findPanelForFile uses.
		List<PlayListFile> list = getLoadedFiles();
		if (list.contains(file)) {
			return true;
		}
		return false;
	}

	/**
	 * If the given {@link PlayListFile} is loaded in DualSoundPlayer, the
	 * respective SoundPlayerPanel is returned. Otherwise null.
	 */
	public final SoundPlayerPanel findPanelForFile(PlayListFile playListFile) {
		// Panel 1 is tested first, so a file loaded in both panels returns panel 1; a null
		// argument matches neither panel.
		if (soundPlayerPanel1.loadedSoundFile != null
				&& soundPlayerPanel1.loadedSoundFile
						.equals(playListFile)) {
			return soundPlayerPanel1;
		}
		if (soundPlayerPanel2.loadedSoundFile != null
				&& soundPlayerPanel2.loadedSoundFile
						.equals(playListFile)) {
			return soundPlayerPanel2;
		}
		return null;
	}

	/**
	 * 
	 * @return the {@link SoundPlayerPanel} on the side the crossfader leans
	 *         to
	 */
	public static SoundPlayerPanel getCrossfaderPanel() {
		// Although static, it reaches the panels through getInstance, so calling it can create the
		// singleton; MixerPanel and its crossfader must be non-null.
		MixerPanel mixerPanel = MixerPanel.getInstance();
		CrossFader crossfader = mixerPanel.channelMixerMid.crossfader;
		double crossfaderValue = crossfader.getValueDouble();
		if (crossfaderValue < 100) {
			return getInstance().soundPlayerPanel1;
		}
		if (crossfaderValue > 100) {
			return getInstance().soundPlayerPanel2;
		}

		// if crossfader is exactly in the center, return panel 1 by default
		return getInstance().soundPlayerPanel1;
	}

	/**
	 * 
	 * @return the panel in which the selected file should be placed
	 */
	public final SoundPlayerPanel selectPanelForLoad(
			PlayListFile selectedFile) {
		// In waitlist mode a free panel wins, panel 1 before panel 2. Otherwise, with fewer than
		// two players playing, the wait list's loaded files are walked in getLoadedFilesSorted
		// order, and the first one sitting in a stopped panel selects that panel; if none matches,
		// execution falls through to the final null.
		if (prefs.isWaitlistMode()) {
			if (getFreePanels().size() > 0) {
				return getFreePanels().get(0);
			}
			if (getInstance().getPlayingFiles().size() < 2) {
				WidgetManager wm = WidgetManager.getInstance();
				WaitListTable waitListTable = wm.waitListWidget.waitListPanel.waitListTable;
				List<PlayListFile> files = waitListTable.getLoadedFilesSorted();
				for (PlayListFile plf : files) {
					SoundPlayerPanel sp = getInstance().findPanelForFile(plf);
					if (sp != null && sp.player.isPlaying() == false) {
						return sp;
					}
				}
			} else {
				// both players are playing, displays the User prompt
				if (prefs.sp_isLoadTracksOnlyIfPlayerIsStopped()) {
					return null;
				}
				
				// This is reached only when both players are playing and loading is not restricted
				// to stopped players. The user then picks a player from three options built from
				// message keys, with the first option preselected.
				String title = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/title");
				
				String msg = " ' " + selectedFile.getTitle() + " '  -  " + UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/message"); 

				String option_1 = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/player_1");
				String option_2 = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/player_2");
				String option_3 = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/cancel"); 
				
				String[] options = { option_1, option_2, option_3 };

				// showOptionDialog returns the pressed button's index boxed as an Integer, so
				// equals(0) means player 1 and equals(1) means player 2; cancel (2) or closing the
				// window (-1) gives null.
				Object selectedValue = JOptionPane.showOptionDialog(null, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
				
				if (selectedValue.equals(0)) {
					return this.soundPlayerPanel1;
				} else if (selectedValue.equals(1)) {
					return this.soundPlayerPanel2;
				} else {
					return null;
				}
			}
		} else {
			// The crossfader is read before the free-panel check, so in this mode MixerPanel must
			// be available even when a panel is free.
			MixerPanel mixerPanel = MixerPanel.getInstance();
			double crossfaderValue = mixerPanel.channelMixerMid.crossfader
					.getValueDouble();
			if (getFreePanels().size() > 0) {
				return getFreePanels().get(0);
			}
			// No panel is free here, so both hold files; a stopped one is reused, checking panel 1
			// first.
			if(soundPlayerPanel1.player.isPlaying() == false) {
				return soundPlayerPanel1;
			}
			if(soundPlayerPanel2.player.isPlaying() == false) {
				return soundPlayerPanel2;
			}
			
			// With both playing, the file goes to the side opposite the crossfader's lean: a value
			// of 70 returns player 2 and 130 returns player 1.
			if (crossfaderValue < 100) {
				return soundPlayerPanel2;
			}
			if (crossfaderValue > 100) {
				return soundPlayerPanel1;
			}
			
			// At exactly 100, the same stopped-only refusal or player dialog as in waitlist mode
			// decides.
			if (crossfaderValue == 100) {
				if (prefs
						.sp_isLoadTracksOnlyIfPlayerIsStopped()) {
					return null;
				}
				String title = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/title");
				
				String msg = " ' " + selectedFile.getTitle() + " '  -  " + UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/message"); 
				
				String option_1 = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/player_1");
				String option_2 = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/player_2");
				String option_3 = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/cancel"); 
				
				String[] options = { option_1, option_2, option_3 };

				Object selectedValue = JOptionPane.showOptionDialog(
						null,
						msg,
						title,
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[0]);
				if (selectedValue.equals(0)) {
					return soundPlayerPanel1;
				} else if (selectedValue.equals(1)) {
					return soundPlayerPanel2;
				} else {
					return null;
				}
			}
		}

		// Reached in waitlist mode when no free panel, no stopped panel holding a wait list file
		// and no dialog answer produced a target.
		return null;
	}

	/**
	 * @return a {@link List} of all unloaded {@link SoundPlayerPanel}s
	 */
	public final List<SoundPlayerPanel> getFreePanels() {
		// A panel counts as free only when it holds no file; a loaded but stopped panel is not
		// free.
		List<SoundPlayerPanel> freePlayers = new ArrayList<SoundPlayerPanel>();
		if (soundPlayerPanel1.loadedSoundFile == null) {
			freePlayers.add(soundPlayerPanel1);
		}
		if (soundPlayerPanel2.loadedSoundFile == null) {
			freePlayers.add(soundPlayerPanel2);
		}
		return freePlayers;
	}

	/**
	 * Clears the wait list in wait list mode, otherwise the playlists of
	 * both players.
	 */
	public final void clearPlaylists() {
		// Waitlist mode acts on the single shared wait list table, cast to PlayListTable_AC to
		// call clearSelection2; otherwise clearSelection2 is called on each panel's own playlist
		// table.
		if (prefs.isWaitlistMode()) {
			WidgetManager wm = WidgetManager.getInstance();
			PlayListTable_AC playListTable = (PlayListTable_AC) wm.waitListWidget.waitListPanel.waitListTable;
			playListTable.clearSelection2();
		} else {
			getInstance().soundPlayerPanel1.playListPanel.getPlayListTable().clearSelection2();
			getInstance().soundPlayerPanel2.playListPanel.getPlayListTable().clearSelection2();
		}
	}

	/**
	 * 
	 * @return true if the given player may be loaded with the file, false if
	 *         its playing track must not be replaced
	 */
	public final boolean confirmPanelReplace(SoundPlayerPanel loadedSoundPlayer,
			PlayListFile plf, boolean removePlayingTrackSilently) {

		// A null or non-playing panel may always be loaded. For a playing panel, the stopped-only
		// preference refuses; otherwise the confirmation dialog appears only when enabled, and
		// when it is disabled the default YES lets the replacement go ahead.
		if (loadedSoundPlayer != null && loadedSoundPlayer.player.isPlaying()) {
			if (prefs.sp_isLoadTracksOnlyIfPlayerIsStopped()) {
				return false;
			} else {
				// ask before replacing the playing track, unless the user
				// disabled this prompt
				int userDecision = JOptionPane.YES_OPTION;
				if (prefs.isShowPlayerInterruptConfirmation()) {
					String title = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/remove_file_confirmation/title");
					// The message template is filled through String.format with the file's artist
					// and then the player's ID, so the template must take two arguments in that
					// order.
					String msg = String.format(UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/remove_file_confirmation/message"), plf.getArtist(), loadedSoundPlayer.player.getPlayerID());
					
					userDecision = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI
							.getInstance(), msg, title, JOptionPane.YES_NO_OPTION);
				}
				// Any answer other than YES returns false; if AutoDJ is active in DJ play order,
				// clearPlaylists is also called, which picks the wait list or the per-player
				// tables according to the mode.
				if (userDecision != JOptionPane.YES_OPTION) {// user declined
					// in DJ mode with AutoDJ active the lists are cleared
					if (AutoDJManager.getInstance().isActive() 
							&& prefs.isPlayOrder_DJ_Mode()) {
						clearPlaylists();
					}
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 
	 * @return the file of the current target player that is playing, or null
	 */
	public final PlayListFile getCurrentFile() {
		// Passing true means a loaded but stopped player never counts, so this returns null when
		// nothing is playing or when getTargetPanel rejects the crossfader position.
		SoundPlayerPanel sp = getTargetPanel(true);
		if (sp == null) {
			return null;
		}
		return sp.loadedSoundFile;
	}

	/**
	 * Unloads both players at the same time, each in its own thread.
	 * 
	 * @return a thread that ends once both players are unloaded, so callers can wait for it
	 */
	public final Thread shutdownPlayers() {
		// Both unload calls run in one ThreadGroup so the waiter can poll its activeCount. The
		// unload threads are started before the waiter, and a thread that has already finished is
		// simply not counted.
		final ThreadGroup group = new ThreadGroup("Shutdown SoundPlayer");
		new Thread(group, soundPlayerPanel1.player::unload).start();
		new Thread(group, soundPlayerPanel2.player::unload).start();
		// The waiter polls every 10 ms until the group has no live threads, and an interrupt is
		// logged without ending the loop. Callers can join the returned thread to block until both
		// unloads end.
		Thread shutdownThread = new Thread(() -> {
			while (group.activeCount() > 0) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		});
		shutdownThread.start();
		return shutdownThread;
	}

}
