/*
 * Coordinates the two sound players of the dual player view. It picks which player is active or
 * should receive the next track, keeps the two per-player playlists and the shared waitlist in
 * step, and drives shutdown, state saving and skinning of the panel. A single lazily created
 * instance holds both SoundPlayerPanel references, taken from MultiSoundPlayerManager entries 1
 * and 2, and most methods go through getSoundPlayer1/2 so they all read that same pair. Player
 * choice combines each player's loaded file and isActive flag with the mixer crossfader value,
 * where 100.0 is the centre. In waitlist mode tracks live in the WaitListTable reached through
 * WidgetManager; otherwise each player owns a playlist table, and moveFilesToWaitlist,
 * redistributePlaylists and saveBackToPlayLists move files between the two layouts.
 */
package com.solvato.widgets.dualsoundplayer;

import com.bley.profiling.ProfilerX;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.StartSolvato;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanel;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanel1;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.UMPanelUI;
import com.solvato.widgets.mixer.elements.CrossFader;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.jdom.Element;

/**
 * Implements PlayerListener only to update player highlighting in playerStateChanged;
 * playerStateChangedNew does nothing.
 */
public class DualSoundPlayer extends JPanel implements PlayerListener  {

	/**
	 * Set once by getInstance and public, so other code can read it directly; it stays null until
	 * the first getInstance call.
	 */
	public static DualSoundPlayer					instance;
	
	private static long							delay									=	400;
	private Logger								logger									=	Logger.getLogger(this.getClass().getName());
	
	private SoundPlayerPanel					soundPlayer1;
	
	private SoundPlayerPanel					soundPlayer2;

	private MiddleConsolePanel					middleConsole;
	
	private UMSkin								skin;
	private MiddleConsolePanel1					middleConsole1;
	/**
	 * applySkin sets the background images of these two delegates from the skin's 'playlists' and
	 * 'waitlist' background elements.
	 */
	private UMPanelUI							playlistsPanelUI;
	private UMPanelUI							waitlistPanelUI;
	
	private PlayListPanel						playListPanel1;

	private PlayListPanel						playListPanel2;

	private SystemPreferences					preferences								=	SystemPreferences.getInstance();
	
	private Timer								timer;
	private long								timestamp;
	
	private DualSoundPlayer() {
		skin										=	UMSkin.getInstance();
		playlistsPanelUI							=	new UMPanelUI();
		waitlistPanelUI								=	new UMPanelUI();
		
		StartSolvato.getInstance().setMessage(28, "Creating SoundPlayer 1...");
		// Entries 1 and 2 of the manager's panel list are taken as player 1 and player 2, so the
		// manager must have built both panels before this singleton is first requested.
		soundPlayer1								=	((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(1)).getSoundPlayerPanel();
		
		StartSolvato.getInstance().setMessage(40, "Creating SoundPlayer 2...");
		soundPlayer2								=	((MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(2)).getSoundPlayerPanel();
		
		StartSolvato.getInstance().setMessage(47, "Creating DualSoundPlayer...");
		createMiddleConsole();
		
		StartSolvato.getInstance().setMessage(48, "Initializing Play History...");
		// A failure to start the play history is only logged and construction continues, so the
		// players are still available without it.
		try {
			PlayHistoryManager.getInstance().start2();
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		
		// Called only for its side effect of creating the PlaySequence singleton during startup.
		PlaySequence.getInstance();
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public synchronized static DualSoundPlayer getInstance(){
		if(instance == null) {
			instance								=	new DualSoundPlayer();
		}

		return instance;
	}
	
	/**
	 * True only when the file is loaded in one of the players and that player reports active; a
	 * file that is loaded but stopped gives false.
	 */
	public boolean isFilePlaying(PlayListFile playListFile) {
		SoundPlayerPanel sp						=	getPlayerForFile(playListFile);
		return (sp == null ? false : sp.isActive());
	}
	
	/**
	 * Returns the currently active player, or null if there is none.
	 */
	public SoundPlayerPanel getActivePlayer() {
		return selectActivePlayer(true);
	}
	
	/**
	 * With onlyPlayingPlayer true, only a playing player whose crossfader side is not faded out
	 * can be returned. With false, a loaded but stopped player is also accepted when neither is
	 * playing.
	 */
	public SoundPlayerPanel selectActivePlayer(boolean onlyPlayingPlayer) {
		CrossFader crossfader					=	MixerPanel.getInstance().getMidChannel().getCrossFader();
		
		SoundPlayerPanel sp1					=	getInstance().getSoundPlayer1();
		SoundPlayerPanel sp2					=	getInstance().getSoundPlayer2();
		
		// Both playing: the crossfader decides. For example, value 40 picks player 1 and 160 picks
		// player 2.
		if(sp1.isActive() && sp2.isActive()) {
			return getInstance().getPlayerByCrossfader();
		}
		else if(sp1.isActive() && !sp2.isActive()) {
			// A lone playing player whose crossfader side is faded out counts as no active player,
			// so null is returned.
			if(crossfader.isPlayer1FadedOut()) {
				return null;
			}
			else {
				return sp1;
			}
		}
		else if(!sp1.isActive() && sp2.isActive()) {
			if(crossfader.isPlayer2FadedOut()) {
				return null;
			}
			else {
				return sp2;
			}
		}
		else if(!onlyPlayingPlayer) {
			if(sp1.getPlayListFile() != null && sp2.getPlayListFile() != null) {
				return getInstance().getPlayerByCrossfader();
			}
			else if(sp1.getPlayListFile() != null) {
				return sp1;
			}
			else if(sp2.getPlayListFile() != null) {
				return sp2;
			}
		}
		
		return null;
	}
	
	/**
	 * Applies only the width and height from the skin's dualsoundplayer settings, the same first
	 * step applySkin performs. Non-numeric values throw NumberFormatException, which is caught and
	 * logged, and the size stays unchanged.
	 */
	protected void skinSize() {
		if(skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		
		logger.info("Skinning DualSoundPlayer...");
		
		try {
			Element elemDualSoundPlayer		=	skin.getElement("dualsoundplayer");
			
			if(elemDualSoundPlayer != null) {
				Element elemSettings		=	elemDualSoundPlayer.getChild("settings");
				
				if(elemSettings != null) {
					String w				=	elemSettings.getAttributeValue("width");
					String h				=	elemSettings.getAttributeValue("height");
					
					if(w != null && h != null) {
						int wI				=	Integer.valueOf(w);
						int hI				=	Integer.valueOf(h);
						setPanelSize(wI, hI);
					}
				}
			}
		}
		catch(Exception e) {
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't load dualsounplayer settings.", e);
		}
	}
	
	protected void refreshSkin() {
		applySkin();
	}
	
	/**
	 * Besides the size, loads the two background images. A missing background element only logs a
	 * warning, while an exception, such as a bad width, skips all remaining steps including the
	 * backgrounds.
	 */
	protected void applySkin() {
		if(skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		
		logger.info("Skinning DualSoundPlayer...");
		
		try {
			Element elemDualSoundPlayer		=	skin.getElement("dualsoundplayer");
			
			if(elemDualSoundPlayer != null) {
				Element elemSettings		=	elemDualSoundPlayer.getChild("settings");
				
				if(elemSettings != null) {
					String w				=	elemSettings.getAttributeValue("width");
					String h				=	elemSettings.getAttributeValue("height");
					
					if(w != null && h != null) {
						int wI				=	Integer.valueOf(w);
						int hI				=	Integer.valueOf(h);
						setPanelSize(wI, hI);
					}
				}
				Element elemBackgroundPlaylists	=	skin.getElementNew("dualsoundplayer/background[@mode='playlists']");
				if(elemBackgroundPlaylists != null) {
					playlistsPanelUI.setBackgroundImage(skin.getResource(elemBackgroundPlaylists.getAttributeValue("img")));
				}
				else {
					logger.warning("Skin corrupt! Missing 'dualsoundplayer/background[@mode='playlists']' ("+skin.getSkinURL()+")");
				}
				Element elemBackgroundWaitlist	=	skin.getElementNew("dualsoundplayer/background[@mode='waitlist']");
				if(elemBackgroundWaitlist != null) {
					waitlistPanelUI.setBackgroundImage(skin.getResource(elemBackgroundWaitlist.getAttributeValue("img")));
				}
				else {
					logger.warning("Skin corrupt! Missing 'dualsoundplayer/background[@mode='waitlist']' ("+skin.getSkinURL()+")");
				}
			}
		}
		catch(Exception e) {
			logger.log(Level.WARNING, "Failed skinning DualSoundPlayer.", e);
		}
	}
	
	/**
	 * Pins all four sizes to the same dimension, for example 800x600, so layout managers neither
	 * grow nor shrink the panel.
	 */
	private void setPanelSize(int w, int h) {
		Dimension dim								=	new Dimension(w, h);
		setSize(dim);
		setPreferredSize(dim);
		setMaximumSize(dim);
		setMinimumSize(dim);
	}
	
	private void createMiddleConsole() {
		middleConsole								=	new MiddleConsolePanel(this);
	}
	
	public MiddleConsolePanel getMiddleConsole() {
		return middleConsole;
	}
	
	public SoundPlayerPanel getSoundPlayer1() {
		return soundPlayer1;
	}
	
	public SoundPlayerPanel getSoundPlayer2() {
		return soundPlayer2;
	}
	
	@Deprecated
	public SoundPlayerPanel getSoundPlayer(int playerID) {
		// Any ID other than 1, including 0 or 3, yields player 2.
		return (playerID == 1 ? soundPlayer1 : soundPlayer2);
	}
	
	/**
	 * Compared by reference: any argument that is not player 1, including null or an unrelated
	 * panel, yields player 1.
	 */
	public SoundPlayerPanel getOtherPlayer(SoundPlayerPanel_AC actualSoundPlayer) {
		if(actualSoundPlayer == soundPlayer1) {
			return soundPlayer2;
		}
		else {
			return soundPlayer1;
		}
	}
	
	public void stopPlayers() {
		soundPlayer1.stop();
		soundPlayer2.stop();
	}
	
	public void updateMiddleConsole() {
		middleConsole.update();
	}
	
	public void resetPlayers() {
		soundPlayer1.reset();
		soundPlayer2.reset();
	}
	
	/**
	 * Shuts both players down in parallel threads of one ThreadGroup and returns a watcher thread
	 * that ends once the group has no active threads. The method itself does not wait, so a caller
	 * that must wait for both shutdowns joins the returned thread.
	 */
	public Thread shutdownPlayers(final boolean brakePlayers) {
		final ThreadGroup tg						=	new ThreadGroup("Shutdown SoundPlayer");
		
		Thread t1									=	new Thread(tg, "shutdown player 1 thread") {
			public void run() {
				soundPlayer1.shutdown(brakePlayers);
			}
		};
		t1.start();
		
		Thread t2									=	new Thread(tg, "shutdown player 2 thread") {
			public void run() {
				soundPlayer2.shutdown(brakePlayers);
			}
		};
		t2.start();
		
		// waits until both shutdown threads have finished
		Thread t									=	new Thread(new Runnable() {
			public void run() {
				// Polls every 10 ms; an interrupt is logged and polling continues.
				while(tg.activeCount() > 0) {
					try {Thread.sleep(10);} catch(InterruptedException e) {logger.log(Level.WARNING, "", e);}
				}
			}
		});
		t.start();
		
		return t;
	}
	
	public void saveState() {
		logger.info("Saving State...");
		
		soundPlayer1.saveState();
		soundPlayer2.saveState();
		middleConsole.saveState();
		// The waitlist panel is reached through WidgetManager, so that widget must exist when
		// state is saved.
		WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().saveState();
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		
		if(skin != null) {
		}
	}
	
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Event type 8 highlights player 1 unless the crossfader is centred, in which case neither
		// player is highlighted. Type 7 does the same for player 2, and all other types are
		// ignored.
		if(solvaToEvent.getEventType() == 8){
			if(MixerPanel.getInstance().getMidChannel().getCrossFader().isCentered()) {
				getSoundPlayer1().setHighlighted(false);
				getSoundPlayer2().setHighlighted(false);
			}
			else {
				getSoundPlayer1().setHighlighted(true);
				getSoundPlayer2().setHighlighted(false);
			}
		}
		else if(solvaToEvent.getEventType() == 7) {
			if(MixerPanel.getInstance().getMidChannel().getCrossFader().isCentered()) {
				getSoundPlayer1().setHighlighted(false);
				getSoundPlayer2().setHighlighted(false);
			}
			else {
				getSoundPlayer1().setHighlighted(false);
				getSoundPlayer2().setHighlighted(true);
			}
		}
	}
	
	
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}
	
	public ArrayList<PlayListFile> getPlayingFiles() {
		// Holds at most two entries, player 1's first. An exception during the checks is swallowed
		// and the files gathered so far are returned.
		ArrayList<PlayListFile> playingFiles			=	new ArrayList<PlayListFile>(2);
		try {
			if(getSoundPlayer1().isActive()) {
				playingFiles.add(getSoundPlayer1().getPlayListFile());
			}
			
			if(getSoundPlayer2().isActive()) {
				playingFiles.add(getSoundPlayer2().getPlayListFile());
			}
		}
		catch(Exception e) {
		}
		
		return playingFiles;
	}

	public ArrayList<PlayListFile> getLoadedFiles() {
		// Loaded means a file is set on the player, whether or not it is playing.
		ArrayList<PlayListFile> loadedSoundFiles	=	new ArrayList<PlayListFile>(2);

		if(getSoundPlayer1().getPlayListFile() != null) {
			loadedSoundFiles.add(getSoundPlayer1().getPlayListFile());
		}

		if(getSoundPlayer2().getPlayListFile() != null) {
			loadedSoundFiles.add(getSoundPlayer2().getPlayListFile());
		}
		
		return loadedSoundFiles;
	}
	
	public boolean isLoaded(UMFileArchiveFile faf) {
		ArrayList<PlayListFile> loadedFiles		=	getLoadedFiles();
		
		// The list is never null here. Matching relies on contains, that is, on the archive file's
		// equals method compared with each loaded PlayListFile.
		return (loadedFiles == null ? false : loadedFiles.contains(faf));
	}
	
	/**
	 * Player 1 is checked first, so if equal files sit in both players, player 1 is returned; null
	 * when neither holds the file.
	 */
	public SoundPlayerPanel getPlayerForFile(PlayListFile playListFile) {
		if(getSoundPlayer1().getPlayListFile() != null && getSoundPlayer1().getPlayListFile().equals(playListFile)) {
			return getSoundPlayer1();
		}
		else if(getSoundPlayer2().getPlayListFile() != null && getSoundPlayer2().getPlayListFile().equals(playListFile)) {
			return getSoundPlayer2();
		}

		return null;
	}

	/**
	 * Values below 100.0 pick player 1 and values above pick player 2; exactly 100.0, the centre,
	 * falls back to player 1.
	 */
	public SoundPlayerPanel getPlayerByCrossfader() {
		double v						=	MixerPanel.getInstance().getMidChannel().getCrossFader().getValueDouble();
		
		if(v < 100.0) {
			return getInstance().getSoundPlayer1();
		}
		else if(v > 100.0) {
			return getInstance().getSoundPlayer2();
		}
		
		return getInstance().getSoundPlayer1();
	}

	/**
	 * Returns the player that should receive selectedFile, or null when nothing should be loaded.
	 * It may block on a modal dialog that asks the user to choose a player.
	 */
	public SoundPlayerPanel chooseLoadPlayer(PlayListFile selectedFile){
		if(preferences.isWaitlistMode()) {
			// An empty player, one with no file loaded, always wins; when both are empty, player 1
			// comes first.
			if(getFreePlayers().size() > 0) {
				return (getFreePlayers().get(0));
			}
			else if(getInstance().getPlayingFiles().size() >= 2) {
				//all players are playing
				if(preferences.sp_isLoadTracksOnlyIfPlayerIsStopped()) {
					// With both playing and the preference set to load only into stopped players,
					// nothing is loaded and no dialog is shown.
					return null;
				}
				
				String title				=	UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/title");
				String msg					=	" ' "+selectedFile.getTitle()+" '  -  "+UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/message");
				String option_1				=	UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/player_1");
				String option_2				=	UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/player_2");
				String option_3				=	UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/cancel");
				String[] options			= {option_1, option_2, option_3};
				
				// showOptionDialog returns the chosen button index, boxed here. Index 0 equals
				// YES_OPTION and maps to player 1, index 1 equals NO_OPTION and maps to player 2,
				// and cancel (2) or closing the dialog (-1) gives null.
				Object selectedValue		=	JOptionPane.showOptionDialog(
						null, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
						null, options, options[0]);
				
				if(selectedValue.equals(JOptionPane.YES_OPTION)) {
					return (getSoundPlayer1());
				}
				else if(selectedValue.equals(JOptionPane.NO_OPTION)) {
					return (getSoundPlayer2());
				}
				else {
					return null;
				}
			}
			else {
				// Here both players are loaded and at least one is stopped. The loop walks the
				// waitlist's loaded files in table order and returns the player of the first file
				// whose player is not active.
				WaitListTable waitListTable						=	WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable();
				ArrayList<PlayListFile> loadedFilesSortByTablePos	=	waitListTable.getLoadedFilesSortByTablePos();
				SoundPlayerPanel sp											=	null;
				
				for(Iterator<PlayListFile> i = loadedFilesSortByTablePos.iterator(); i.hasNext();) {
					PlayListFile plf									=	i.next();
					
					sp											=	DualSoundPlayer.getInstance().getPlayerForFile(plf);
					
					if(sp != null && !sp.isActive()) {
						return sp;
					}
				}
			}
		}
		else {
			// In playlist mode, free players are tried first, then any stopped player. When both
			// play, the new track goes to the side the crossfader leans away from.
			double v						=	MixerPanel.getInstance().getMidChannel().getCrossFader().getValueDouble();
			
			int pos							=	-1;
			
			if(getFreePlayers().size() > 0) {
				return getFreePlayers().get(0);
			}
			else if(!getSoundPlayer1().isActive()){
				return getSoundPlayer1();
			}else if(!getSoundPlayer2().isActive()){
				return getSoundPlayer2();
			}
			else if(v < 100.0){
				return getSoundPlayer2();
			}
			else if(v > 100.0){
				return getSoundPlayer1();
			}
			else if(v == 100.0){	//Middle crossfader pos -> both Player are playing
				if(preferences.sp_isLoadTracksOnlyIfPlayerIsStopped()) {
					return null;
				}
				
				String title			=	UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/title");
				String msg				=	" ' "+selectedFile.getTitle()+" '  -  "+UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/message");
				String option_1			=	UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/player_1");
				String option_2			=	UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/player_2");
				String option_3			=	UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/which_player_load/cancel");
				String[] options		= {option_1, option_2, option_3};

				Object selectedValue	=	JOptionPane.showOptionDialog(
						null,
						msg,
						title,
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[0]);

				if(selectedValue.equals(JOptionPane.YES_OPTION)){
					return getSoundPlayer1();
				}else if(selectedValue.equals(JOptionPane.NO_OPTION)){
					return getSoundPlayer2();
				}else{
					return null;
				}
			}
		}
		
		// Reached when the waitlist scan finds no stopped player, or when the crossfader value is
		// NaN, since then none of the comparisons above is true.
		return null;
	}

	/**
	 * Uses the row of the player's current file, from the waitlist or from the player's own
	 * playlist table. When the player is active, the row the table's getNextRow reports after it
	 * is used instead.
	 */
	public int getNextRowFor(SoundPlayerPanel soundPlayerPanel) {
		int fileRow							=	-1;
		
		if(preferences.isWaitlistMode()) {
			fileRow							=	WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().getRowOfPlayer(soundPlayerPanel.getPlayerID());
			
			if(soundPlayerPanel.isActive()) {
				fileRow						=	WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().getNextRow(fileRow, false, false);
			}
		}
		else {
			fileRow							=	soundPlayerPanel.getPlayListPanel().getPlayListTable().getLoadedRow();
			
			if(soundPlayerPanel.isActive()) {
				fileRow						=	soundPlayerPanel.getPlayListPanel().getPlayListTable().getNextRow(fileRow, false, false);
			}
		}
		
		// Every negative row becomes -1, so callers test a single "no row" value.
		if(fileRow < 0) {
			fileRow							=	-1;
		}
		
		return fileRow;
	}

	public PlayListFile prepareForLoading(SoundPlayerPanel soundPlayerPanelForLoading, PlayListFile plfForLoading) {
		// Only a file loaded in the other player is replaced. The replacement comes from
		// PlayListFile.fromArchiveFile, is logged into the waitlist at the row getNextRowIndex
		// gives after the original's row, and is returned in place of the argument.
		if(getLoadedFiles().contains(plfForLoading) && getPlayerForFile(plfForLoading) != soundPlayerPanelForLoading) {
			PlayListFile plfClone				=	PlayListFile.fromArchiveFile(plfForLoading);
			int row							=	WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().getRowOf(plfForLoading);
			int insertRow					=	WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().getNextRowIndex(row);
			
			WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().logUnusedArchiveFile(plfClone, insertRow);
			
			return plfClone;
		}
		else {
			return plfForLoading;
		}
	}
	
	/**
	 * Appends the files of both player playlists, interleaved by collectPlaylistFiles, to the end
	 * of the waitlist. The waitlist's selected row is read first and reselected at the end, so the
	 * append keeps the user's selection.
	 */
	public void moveFilesToWaitlist() {
		ArrayList<PlayListFile> files					=	collectPlaylistFiles();
		
		WaitListTable waitListTable						=	WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable();
		
		int selected									=	waitListTable.getSelectedRow();

		if(waitListTable.getAllPlayListFiles().size() > 0){
			waitListTable.clearSelection2();
		}
		
		PlayList_IF waitlist							=	waitListTable.getPlayList();
		
		PlayListFile playListFile						=	null;
		
		for(Iterator<PlayListFile> i = files.iterator(); i.hasNext();) {
			playListFile								=	i.next();

			waitlist.appendFile(playListFile);
		}
		
		// The waitlist table model is notified once, after all appends, instead of once per file.
		waitListTable.fireTableDataChanged();
		
		// Each playlist table's selection is cleared only when the player, its playlist panel and
		// its playlist are all present.
		if(getSoundPlayer1() != null && getSoundPlayer1().getPlayListPanel() != null && getSoundPlayer1().getPlayListPanel().getPlayList() != null) {
			getSoundPlayer1().getPlayListPanel().getPlayListTable().clearSelection2();
		}
		
		if(getSoundPlayer2() != null && getSoundPlayer2().getPlayListPanel() != null && getSoundPlayer2().getPlayListPanel().getPlayList() != null) {
			getSoundPlayer2().getPlayListPanel().getPlayListTable().clearSelection2();
		}
		
		waitListTable.selectRow(selected);
	}
	
	/**
	 * Splits the waitlist alternately into the two player playlists, appending to whatever they
	 * already hold, while keeping each loaded file on its own player's side.
	 */
	public void redistributePlaylists() {
		
		PlayListTable_AC	playlisttable_1			= getSoundPlayer1().getPlayListPanel().getPlayListTable();
		PlayListTable_AC	playlisttable_2			= getSoundPlayer2().getPlayListPanel().getPlayListTable();
		
		if(playlisttable_1.getAllPlayListFiles().size() > 0)
			playlisttable_1.clearSelection2();
		
		if(playlisttable_2.getAllPlayListFiles().size() > 0)
			playlisttable_2.clearSelection2();
		
		
		ArrayList<PlayListFile>		waitListFiles	=	WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().getAllPlayListFiles();
		ArrayList<PlayListFile>		playlist1		=	new ArrayList<PlayListFile>();
		ArrayList<PlayListFile>		playlist2		=	new ArrayList<PlayListFile>();
		PlayListFile plf1							=	getSoundPlayer1().getPlayListFile();
		PlayListFile plf2							=	getSoundPlayer2().getPlayListFile();
		
		boolean addPlayList_1					=	true;
		
		for(PlayListFile plf : waitListFiles)
		{
			if(plf.equals(plf1))
			{
				playlist1.add(plf);
			}
			else if(plf.equals(plf2))
			{
				playlist2.add(plf);
			}
			else if(addPlayList_1)
			{
				playlist1.add(plf);
			}
			else
			{
				playlist2.add(plf);
			}
			// The toggle flips after every file, loaded ones included. Example: with player 1
			// holding B, the waitlist A, B, C, D sends A, B and C to player 1 and D to player 2.
			addPlayList_1 = !addPlayList_1;
			
		}
		
		PlayList_IF pList1							=	playlisttable_1.getPlayList();
		for(PlayListFile playListFile : playlist1){
			pList1.appendFile(playListFile);
		}

		PlayList_IF pList2							=	playlisttable_2.getPlayList();
		for(PlayListFile playListFile : playlist2){
			pList2.appendFile(playListFile);
		}
		
		playlisttable_1.fireTableDataChanged();
		playlisttable_2.fireTableDataChanged();
		
		WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().clearSelection2();
	}
	
	/**
	 * Splits the waitlist back into the two player playlists so that rows alternate between
	 * players and each player's loaded file lands in its own list.
	 */
	public void saveBackToPlayLists() {
		ProfilerX prof								=	new ProfilerX();
		prof.start("saveBackToPlayLists start");
		
		// Runs later on the event dispatch thread, so the call returns at once and the profiler below
		// times only the scheduling, not the redistribution. The boolean result is true only when
		// no exception occurred, and done() ignores it.
		SwingWorker sw								=	new SwingWorker() {
			protected Object doInBackground() throws Exception {
				boolean tableDataChanged			=	false;
				
				try {
					if(getSoundPlayer1().getPlayListPanel().getPlayListTable().getAllPlayListFiles().size() > 0) {
						getSoundPlayer1().getPlayListPanel().getPlayListTable().clearSelection2();
					}
					
					if(getSoundPlayer2().getPlayListPanel().getPlayListTable().getAllPlayListFiles().size() > 0) {
						getSoundPlayer2().getPlayListPanel().getPlayListTable().clearSelection2();
					}
					
					int i									=	0;
					int p1Counter							=	0;
					int p2Counter							=	0;
					
					PlayListFile plf1						=	getSoundPlayer1().getPlayListFile();
					PlayListFile plf2						=	getSoundPlayer2().getPlayListFile();
					
					// Rows of the two loaded files in the waitlist; their parity decides which
					// alternating slots feed which player.
					int pl1Row								=	WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().getRowOf(plf1);
					int pl2Row								=	WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().getRowOf(plf2);

					int pl1RowEven							=	pl1Row % 2;
					int pl2RowEven							=	pl2Row % 2;
					
					int even								=	-1;
					
					// A single waitlist file goes to player 1 when player 1 has a file loaded,
					// otherwise to player 2, and its position is not set.
					if(WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().getAllPlayListFiles().size() == 1) {
						PlayListFile single				=	WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().getAllPlayListFiles().get(0);
						if(plf1 != null) {
							getSoundPlayer1().getPlayListPanel().getPlayList().addFile(single);
						}
						else {
							getSoundPlayer2().getPlayListPanel().getPlayList().addFile(single);
						}
						
					}
					else if(pl1Row <= pl2Row) {
						// When other rows sit between the two loaded files, player 2's file is
						// moved to directly after player 1's so the pair is adjacent. Example: A
						// (row 0, player 1), B, C, D (row 3, player 2) becomes A, D, B, C.
						if(pl1Row+1 < pl2Row) {
							WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitList().removeFile(plf2);
							WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitList().insertFile(plf2, pl1Row+1);
						}
		
						// If player 1's row is odd, odd indexes feed player 1 and even ones feed
						// player 2; otherwise the roles swap. In the example, row 0 sends A and B
						// to player 1 and D and C to player 2. Each player's files get positions
						// and sort indexes 0, 1, 2 in the order they are added, set on the file
						// objects themselves.
						if(pl1RowEven == 1) {
							for(PlayListFile paf : WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitList().getPlayListFiles()) {
								if(i % 2 == 1) {
									paf.setPosition(p1Counter);
									paf.setSortIndex((float)p1Counter);
									getSoundPlayer1().getPlayListPanel().getPlayList().addFile(paf);
									p1Counter++;
								}
								else {
									paf.setPosition(p2Counter);
									paf.setSortIndex((float)p2Counter);
									getSoundPlayer2().getPlayListPanel().getPlayList().addFile(paf);
									p2Counter++;
								}
								i++;
							}

						}
						else {
							for(PlayListFile paf : WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitList().getPlayListFiles()) {
								if(i % 2 == 1) {
									paf.setPosition(p1Counter);
									paf.setSortIndex((float)p1Counter);
									getSoundPlayer2().getPlayListPanel().getPlayList().addFile(paf);
									p1Counter++;
								}
								else {
									paf.setPosition(p2Counter);
									paf.setSortIndex((float)p2Counter);
									getSoundPlayer1().getPlayListPanel().getPlayList().addFile(paf);
									p2Counter++;
								}
								i++;
							}
						}
					}
					else if(pl2Row < pl1Row) {
						// Mirror of the branch above: player 1's file is moved next to player 2's,
						// and player 2's row parity chooses the mapping.
						if(pl2Row+1 < pl1Row) {
							WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitList().removeFile(plf1);
							WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitList().insertFile(plf1, pl2Row+1);
						}
		
						if(pl2RowEven == 1) {
							for(PlayListFile paf : WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitList().getPlayListFiles()) {
								if(i % 2 == 1) {
									paf.setPosition(p1Counter);
									paf.setSortIndex((float)p1Counter);
									getSoundPlayer2().getPlayListPanel().getPlayList().addFile(paf);
									p1Counter++;
								}
								else {
									paf.setPosition(p2Counter);
									paf.setSortIndex((float)p2Counter);
									getSoundPlayer1().getPlayListPanel().getPlayList().addFile(paf);
									p2Counter++;
								}
								i++;
							}
						}
						else {
							for(PlayListFile paf : WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitList().getPlayListFiles()) {
								if(i % 2 == 1) {
									paf.setPosition(p1Counter);
									paf.setSortIndex((float)p1Counter);
									getSoundPlayer1().getPlayListPanel().getPlayList().addFile(paf);
									p1Counter++;
								}
								else {
									paf.setPosition(p2Counter);
									paf.setSortIndex((float)p2Counter);
									getSoundPlayer2().getPlayListPanel().getPlayList().addFile(paf);
									p2Counter++;
								}
								i++;
							}
						}
					}
					
					WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().clearSelection2();
					
					// Set only after every step succeeded; an exception is logged and leaves the
					// result false.
					tableDataChanged					=	true;
				}
				catch(Exception e) {
					logger.log(Level.WARNING, "", e);
				}
				
				return tableDataChanged;
			}
		
			protected void done() {
			}
		};
		
		SwingUtilities.invokeLater(sw);
		
		prof.stop("saveBackToPlayLists ende");
	}
	
	/**
	 * Merges both playlist tables into one list, taking one file from each in turn, player 1
	 * first.
	 */
	public ArrayList<PlayListFile> collectPlaylistFiles() {
		ArrayList<PlayListFile> files1					=	getSoundPlayer1().getPlayListPanel().getPlayListTable().getAllPlayListFiles();
		ArrayList<PlayListFile> files2					=	getSoundPlayer2().getPlayListPanel().getPlayListTable().getAllPlayListFiles();
		
		int fileCountPL1								=	files1.size();
		int fileCountPL2								=	files2.size();
		int fileCount									=	fileCountPL1 + fileCountPL2;
		ArrayList<PlayListFile> files					=	new ArrayList<PlayListFile>(fileCount);
		
		boolean usePL1									=	true;
		int pl1I										=	0;
		int pl2I										=	0;
		
		// Sources alternate while both have files left, and the longer one is drained at the end.
		// Example: [A, B, C] and [X] give A, X, B, C.
		for(int i = 0; i < fileCount; i++) {
			PlayListFile pf			=	null;
			
			if(usePL1 && pl1I < fileCountPL1) {
				pf					=	files1.get(pl1I);
				pl1I++;
				
				if(pl2I < fileCountPL2) {
					usePL1			=	false;
				}
			}
			else if(pl2I < fileCountPL2) {
				pf					=	files2.get(pl2I);
				pl2I++;
				
				if(pl1I < fileCountPL1) {
					usePL1			=	true;
				}
			}
			
			if(pf == null) {
				logger.warning("Error while catching tracks from playlists...");
			}
			else {
				files.add(pf);
			}
			
		}
		
		return files;
	}
	
	public ArrayList<SoundPlayerPanel> getFreePlayers() {
		// Free means no file is loaded; when player 1 is free, it is listed first.
		ArrayList<SoundPlayerPanel> freePlayers			=	new ArrayList<SoundPlayerPanel>();
		
		if(getSoundPlayer1().getPlayListFile() == null) {
			freePlayers.add(getSoundPlayer1());
		}
		
		if(getSoundPlayer2().getPlayListFile() == null) {
			freePlayers.add(getSoundPlayer2());
		}
		
		return freePlayers;
	}
	
	public void onClose() {
	}
	
	/**
	 * Unloads each given file that either player holds and returns those files in argument order;
	 * files that are not loaded are skipped.
	 */
	public ArrayList<PlayListFile> unloadFiles(ArrayList<PlayListFile> pFiles) {
		ArrayList<PlayListFile> unloadedFiles			=	new ArrayList<PlayListFile>(2);
		
		for(PlayListFile pf : pFiles) {
			if(isLoaded(pf)) {
				getPlayerForFile(pf).unload();
				unloadedFiles.add(pf);
			}
		}
		
		return unloadedFiles;
	}
	
	public boolean isAnyPlaying() {
		return soundPlayer1.isActive() || soundPlayer2.isActive();
	}
	
	public boolean areBothPlaying() {
		return soundPlayer1.isActive() && soundPlayer2.isActive();
	}
	
	public void clearPlaylists() {
		// Calls saveState on the waitlist table in waitlist mode, or on both player playlist
		// tables otherwise. canRemoveTrack calls this in Auto DJ mode.
		if(preferences.isWaitlistMode()) {
			WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().saveState();
		}
		else {
			DualSoundPlayer.getInstance().getSoundPlayer1().getPlayListPanel().getPlayListTable().saveState();
			DualSoundPlayer.getInstance().getSoundPlayer2().getPlayListPanel().getPlayListTable().saveState();
		}
	}

	/**
	 * filesAsList must not be empty, because its first file is loaded into the player with
	 * playerID. The row of the file that player currently holds is captured beforehand, from the
	 * waitlist or from the player's playlist depending on the mode.
	 */
	public void loadFiles(int playerID, final ArrayList<PlayListFile> filesAsList, final UMFileArchiveFile fafForLoading) {
		final SoundPlayerPanel sp				=	MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
		ArrayList<PlayListFile> plffiles				=	filesAsList;
		PlayListFile playlistFile				=	plffiles.get(0);
		// A one-element array, so the anonymous Runnable below can read a row assigned after the
		// declaration.
		final int[] row						=	new int[]{-1};
		
		if(SystemPreferences.getInstance().isWaitlistMode()) {
			row[0]							=	WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().indexOfFile(sp.getPlayListFile());
		}
		else {
			row[0]							=	sp.getPlayListPanel().getPlayListTable().indexOfFile(sp.getPlayListFile());
		}
		
		// re-inserts the files at the former row once the first file is loaded
		Runnable postTask						=	new Runnable() {
			
			@Override
			public void run() {
				for(PlayListFile pf : plffiles) {
					// Each file is detached from any player before all of them are inserted into
					// the table.
					pf.setSoundPlayerPanel((SoundPlayerPanel)null);
				}
				
				if(SystemPreferences.getInstance().isWaitlistMode()) {
					WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable().insertFiles(plffiles, row[0]);
				}
				else {
					sp.getPlayListPanel().getPlayListTable().insertFiles(plffiles, row[0]);
					
				}
			}
		};
		
		
		sp.loadFile(playlistFile, true, new Runnable[]{postTask});
	}
	
	/**
	 * Returns true when the track may be removed: the player is null or not active, or the removal
	 * is silent. For an active player, the preference to load only into stopped players forbids
	 * removal; otherwise the user may be asked to confirm.
	 */
	public boolean canRemoveTrack(SoundPlayerPanel soundPlayerPanel, PlayListFile plf, boolean removePlayingTrackSilently) {
		
		if(soundPlayerPanel != null	&&	soundPlayerPanel.isActive() && !removePlayingTrackSilently) {
			if(preferences.sp_isLoadTracksOnlyIfPlayerIsStopped()) {
				return false;
			}
			
			// Starting at 0, which equals YES_OPTION, means removal is allowed when no
			// confirmation dialog is shown.
			int ret		=	0;
			
			if(!removePlayingTrackSilently && preferences.isShowPlayerInterruptConfirmation()) {
				
				String title = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/remove_file_confirmation/title");
				String msg   = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/remove_file_confirmation/message");
				
				// The message template receives the artist and the player ID as format arguments.
				msg = String.format(msg, plf.getArtist(), soundPlayerPanel.getPlayerID());
				
				ret = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(),
						msg,
						title,
						JOptionPane.YES_NO_OPTION);
			}
			
			if(ret != JOptionPane.YES_OPTION) {
				
				//-- DJ: wenn man ein track vom laufenden player entfernen will (waehrend autodj spielt), werden beide playlisten geloescht:
				if(AutoDJManager.getInstance().isAutoDJActive() && preferences.isPlayOrder_DJ_Mode()) {
					clearPlaylists();
				}
				
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Null when getActivePlayer finds no playing player whose crossfader side is not faded out;
	 * otherwise that player's loaded file.
	 */
	public PlayListFile getActiveFile() {
		SoundPlayerPanel sp				=	getActivePlayer();
		
		if(sp == null) {
			return null;
		}
		
		return sp.getPlayListFile();
	}
}
