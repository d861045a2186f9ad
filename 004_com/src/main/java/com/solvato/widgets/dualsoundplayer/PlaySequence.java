/*
 * Keeps the order in which upcoming playlist files will play, as one shared list owned by a lazily
 * created singleton that listens to player events. Rebuilds run on a single worker thread through
 * scheduleRebuild, which cancels a rebuild still pending. After each rebuild, run fires event 32.
 * In waitlist mode the order is the sorted loaded files followed by the waitlist rows after the
 * last of them. Otherwise the order interleaves the two players' playlists from their loaded rows,
 * starting with the player chosen by the crossfader. Every file in the order gets its index as
 * play order position and other files get -1. The methods that read or change the list lock on the
 * instance.
 */
package com.solvato.widgets.dualsoundplayer;

import com.bley.profiling.ProfilerX;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.Timer;

public class PlaySequence implements PlayerListener, Runnable {

	/**
	 * Public static; getInstance fills it on first use.
	 */
	public static PlaySequence instance;
	/**
	 * The two players are kept as a pair: setFirstPlayer and setSecondPlayer each derive the other
	 * one through getOtherPlayer.
	 */
	private SoundPlayerPanel secondPlayer;
	private SoundPlayerPanel firstPlayer;
	private SystemPreferences preferences;
	/**
	 * Cleared and refilled in place by rebuildSequence under the instance lock; getPlayOrder hands
	 * out this live list.
	 */
	private ArrayList<PlayListFile> playOrder;
	private PlayListFile firstFile;
	private PlayListFile secondFile;
	private PlayListFile pendingFile;
	private int firstIndex = -1;
	private int secondIndex = -1;
	private boolean playOrderPaused = false;
	private boolean active = false;
	/**
	 * One-shot 500 ms timer; each restart pushes the rebuild back, so a burst of events 7 or 8
	 * leads to one rebuild.
	 */
	private Timer restartTimer;
	/**
	 * A single thread, so rebuilds never overlap and run in the order they were submitted.
	 */
	private ExecutorService executor = null;
	/**
	 * Last rebuild submitted, kept so the next scheduleRebuild can cancel it.
	 */
	private Future<?> pendingTask;

	private PlaySequence() {
		playOrder = new ArrayList<>();
		executor = Executors.newFixedThreadPool(1);
		try {
			// Registers at priority 1; if this throws PrioException the trace is printed and
			// construction still finishes.
			SolvaToEventManager.getInstance().addPlayerListener(this, 1);
		} catch (PrioException e) {
			e.printStackTrace();
		}
		preferences = SystemPreferences.getInstance();
		createRestartTimer();
	}

	public static synchronized PlaySequence getInstance() {
		if (instance == null) {
			instance = new PlaySequence();
		}
		return instance;
	}

	/**
	 * Appends to interleavedList without clearing it. Pairs are taken up to the shorter length,
	 * then at most one extra item from the first list, or the first item of the second list when
	 * the first is empty. Example: [a,b,c] and [x] give a,x,b; [a] and [x,y,z] give a,x; [] and
	 * [x,y] give x.
	 */
	public static void interleave(final ArrayList firstList, final ArrayList secondList, final ArrayList interleavedList)  {
		int count = Math.min(firstList.size(), secondList.size());
		Iterator<Object> firstIterator = firstList.iterator();
		Iterator<Object> secondIterator = secondList.iterator();
		for (int i = 0; i < count; i++) {
			interleavedList.add(firstIterator.next());
			interleavedList.add(secondIterator.next());
		}
		if (firstList.size() > count) {
			interleavedList.add(firstIterator.next());
		}
		if (firstList.size() == 0 && secondList.size() > 0) {
			interleavedList.add(secondIterator.next());
		}
	}

	/**
	 * Takes the players of the first two order entries; getFileAt yields null when the order is
	 * shorter than that.
	 */
	public void initPlayers() {
		PlayListFile pf1 = getFileAt(0);
		PlayListFile pf2 = getFileAt(1);
		firstPlayer = DualSoundPlayer.getInstance().getPlayerForFile(pf1);
		secondPlayer = DualSoundPlayer.getInstance().getPlayerForFile(pf2);
	}

	/**
	 * Returns true only when the players are taken from the first loaded file. With exactly one
	 * playing file it pairs players through assignSinglePlayer, leaves firstFile and secondFile as
	 * they were, and returns false.
	 */
	public boolean loadFromLoadedFiles() {
		boolean succCalc = false;
		ArrayList<PlayListFile> loadedfiles = DualSoundPlayer.getInstance().getLoadedFiles();
		if (DualSoundPlayer.getInstance().getPlayingFiles().size() == 1) {
			assignSinglePlayer();
		} else if (loadedfiles != null && loadedfiles.size() > 0 && loadedfiles.get(0) != null) {
			firstPlayer = DualSoundPlayer.getInstance().getPlayerForFile(loadedfiles.get(0));
			firstFile = loadedfiles.get(0);
			secondPlayer = DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) firstPlayer);
			secondFile = secondPlayer.getPlayListFile();
			succCalc = true;
			return succCalc;
		}
		return succCalc;
	}

	/**
	 * Crossfader value at or below 100 makes player 1 first, above 100 makes player 2 first.
	 * Without a mid channel v stays 0, so player 1 is first.
	 */
	public void assignPlayersByBalance() {
		boolean calcSucc = false;
		double v = 0;
		ChannelMixerMid channelMixerMid = MixerPanel.getInstance().getMidChannel();
		if (channelMixerMid != null) {
			v = channelMixerMid.getCrossFader().getValueDouble();
		}
		if (DualSoundPlayer.getInstance().getPlayingFiles().size() == 1) {
			assignSinglePlayer();
		} else {
			if (!calcSucc) {
				if (v < 100) {
					firstPlayer = DualSoundPlayer.getInstance().getSoundPlayer1();
					firstFile = DualSoundPlayer.getInstance().getSoundPlayer1().getPlayListFile();
					secondPlayer = DualSoundPlayer.getInstance().getSoundPlayer2();
					secondFile = DualSoundPlayer.getInstance().getSoundPlayer2().getPlayListFile();
				} else if (v > 100) {
					secondPlayer = DualSoundPlayer.getInstance().getSoundPlayer1();
					secondFile = DualSoundPlayer.getInstance().getSoundPlayer1().getPlayListFile();
					firstPlayer = DualSoundPlayer.getInstance().getSoundPlayer2();
					firstFile = DualSoundPlayer.getInstance().getSoundPlayer2().getPlayListFile();
				} else if (v == 100) {
					firstPlayer = DualSoundPlayer.getInstance().getSoundPlayer1();
					firstFile = DualSoundPlayer.getInstance().getSoundPlayer1().getPlayListFile();
					secondPlayer = DualSoundPlayer.getInstance().getSoundPlayer2();
					secondFile = DualSoundPlayer.getInstance().getSoundPlayer2().getPlayListFile();
				}
			}
		}
	}

	/**
	 * Needs at least one playing file; that file's player becomes first and its counterpart
	 * second.
	 */
	public void assignSinglePlayer() {
		firstPlayer = DualSoundPlayer.getInstance().getPlayerForFile((PlayListFile) DualSoundPlayer.getInstance().getPlayingFiles().get(0));
		secondPlayer = DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) firstPlayer);
	}

	public void scheduleRebuild() {
		if ((pendingTask != null) && !pendingTask.isDone()) {
			// cancel(true) keeps a queued rebuild from starting and interrupts a running one; a
			// fresh rebuild is queued right after either way.
			pendingTask.cancel(true);
		}
		pendingTask = executor.submit(this);
	}

	@Override
	public void run() {
		// Runs on the executor thread, so event 32 fires off the Swing event thread.
		rebuildSequence();
		SolvaToEvent evt = new SolvaToEvent(32);
		SolvaToEventManager.getInstance().fireEvent(evt);
	}

	public synchronized void rebuildSequence() {
		if (playOrder == null) {
			playOrder = new ArrayList<PlayListFile>();
		} else {
			playOrder.clear();
		}
		ArrayList<PlayListFile> currentFilesInWaitlist = null;
		ArrayList<PlayListFile> currentFilesInFirstPlaylist = null;
		ArrayList<PlayListFile> currentFilesInSecondPlaylist = null;

		// Refreshes the cached files from the players before the order is built.
		if (getFirstPlayer() != null) {
			firstFile = getFirstPlayer().getPlayListFile();
		} 
		if (getSecondPlayer() != null) {
			secondFile =  getSecondPlayer().getPlayListFile();
		} 

		if (preferences.isWaitlistMode()) {
			currentFilesInWaitlist = (ArrayList<PlayListFile>) WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getPlayListTable().getAllPlayListFiles().clone();
			ArrayList<PlayListFile> loadedFilessorted = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getPlayListTable().getLoadedFilesSorted();
			playOrder.addAll(loadedFilessorted);

			// With no loaded files pos stays 0, so getFilesAtRow receives 1; otherwise it receives
			// the row after the last loaded file.
			int pos = 0;
			if (loadedFilessorted.size() > 0) {
				pos = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getPlayListTable().rowOfFile(loadedFilessorted.get(loadedFilessorted.size() - 1));
			}
			currentFilesInWaitlist = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getPlayListTable().getFilesAtRow(pos + 1);
			playOrder.addAll(currentFilesInWaitlist);

			// Positions are reset to -1 first so that, after renumbering below, files left out of
			// the order keep -1.
			for (PlayListFile plf : WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getPlayListTable().getAllPlayListFiles()) {
				if (plf != null) {
					plf.setPlayOrderPosition(-1);
				}
			}

		} else {
			// The crossfader's player is passed to interleave first, so its files take the even
			// indices of the order.
			SoundPlayerPanel firstSoundplayerPanel = DualSoundPlayer.getInstance().getPlayerByCrossfader();

			int posLoadedFileFirstPlaylist = firstSoundplayerPanel.getPlayListPanel().getPlayListTable().rowOfFile(firstSoundplayerPanel.getPlayListFile());
			int posLoadedFileSecondPlaylist = DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) firstSoundplayerPanel).getPlayListPanel().getPlayListTable().rowOfFile(DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) firstSoundplayerPanel).getPlayListFile());

			// Copies are handed to interleave, so the table lists are not touched by it.
			currentFilesInFirstPlaylist = (ArrayList<PlayListFile>) firstSoundplayerPanel.getPlayListPanel().getPlayListTable().getFilesAtRow(posLoadedFileFirstPlaylist).clone();
			currentFilesInSecondPlaylist = (ArrayList<PlayListFile>) DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) firstSoundplayerPanel).getPlayListPanel().getPlayListTable().getFilesAtRow(posLoadedFileSecondPlaylist).clone();

			interleave(currentFilesInFirstPlaylist, currentFilesInSecondPlaylist, playOrder);

			for (PlayListFile plf : firstSoundplayerPanel.getPlayListPanel().getPlayListTable().getAllPlayListFiles()) {
				if (plf != null) {
					plf.setPlayOrderPosition(-1);
				}
			}
			for (PlayListFile plf : DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) firstSoundplayerPanel).getPlayListPanel().getPlayListTable().getAllPlayListFiles()) {
				plf.setPlayOrderPosition(-1);
			}

		}

		// Counts null entries too, so each position equals the file's index in playOrder.
		int i = 0;
		for (PlayListFile playorderFile : playOrder) {
			if (playorderFile != null) {
				playorderFile.setPlayOrderPosition(i);
			}
			i++;
		}
		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(29)); // for header of table
	}

	/**
	 * Event 0, and event 17 unless it comes from a wish list table, reschedule the rebuild; a null
	 * source also reschedules. Event 5 pauses and event 6 unpauses, with 6 rebuilding only in
	 * waitlist DJ mode. Events 7 and 8 restart the timer only outside waitlist mode and while
	 * AutoDJ is off. Event 23 drops the event's file from the order.
	 */
	@Override
	public void playerStateChanged(final SolvaToEvent solvaToEvent) {
		switch (solvaToEvent.getEventType()) {
			case 0: {
				scheduleRebuild();
				break;
			}
			case 5: {
				if (preferences.isWaitlistMode() && preferences.isPlayOrder_DJ_Mode()) {
					playOrderPaused = true;
				} else {
					playOrderPaused = true;
				}
				break;
			}
			case 6: {
				if (preferences.isWaitlistMode() && preferences.isPlayOrder_DJ_Mode()) {
					playOrderPaused = false;
					scheduleRebuild();
				} else {
					playOrderPaused = false;
				}
				break;
			}
			case 7: {
				if (!AutoDJManager.getInstance().isAutoDJActive()) {
					if (!preferences.isWaitlistMode()) {
						restartTimer.restart();
					}
				}
				break;
			}
			case 8: {
				if (!AutoDJManager.getInstance().isAutoDJActive()) {
					if (!preferences.isWaitlistMode()) {
						restartTimer.restart();
					}
				}
				break;
			}
			case 17: {
				PlayListTable_AC table = (PlayListTable_AC) solvaToEvent.getSourceObject();
				if (table != null) {
					if (table instanceof WishListTable) {
						break;
					}
				}
				scheduleRebuild();
				break;
			}
			case 23: {
				if (preferences.isWaitlistMode() && preferences.isPlayOrder_DJ_Mode()) {
					addSingleFile(solvaToEvent.getPlayListFile());
				} else {
					addSingleFile(solvaToEvent.getPlayListFile());
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	private void createRestartTimer() {
		// Swing fires this on the event thread; scheduleRebuild then moves the actual work to the
		// executor.
		restartTimer = new Timer(500, new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent actionEvent) {
				scheduleRebuild();
			}
		});
		restartTimer.setCoalesce(true);
		restartTimer.setRepeats(false);
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	/**
	 * Wraps the single file in a list so removeFiles drops it and reschedules the rebuild.
	 */
	private void addSingleFile(PlayListFile soundFile) {
		ArrayList<PlayListFile> files = new ArrayList<>();
		files.add(soundFile);
		removeFiles(files);
	}

	public synchronized void removeAt(int index) {
		if (playOrder == null) {
			return;
		}
		// Indexes outside 0..size-1 are ignored and schedule no rebuild.
		if (index >= 0 && index < playOrder.size()) {
			PlayListFile file = playOrder.get(index);
			if (playOrder != null) {
				if (playOrder.contains(file)) {
					playOrder.remove(index);
					scheduleRebuild();
				}
			}
		}
	}

	private synchronized void removeFiles(ArrayList<PlayListFile> files) {
		if (playOrder == null) {
			return;
		}
		if (files == null) {
			return;
		}
		// Removes only the first occurrence of each file; a rebuild is scheduled even when nothing
		// matched.
		for (final PlayListFile file : files) {
			if (playOrder != null) {
				if (playOrder.contains(file)) {
					int index = playOrder.indexOf(file);
					playOrder.remove(index);
				}
			}
		}
		scheduleRebuild();
	}

	public SoundPlayerPanel getFirstPlayer() {
		return firstPlayer;
	}

	public void setFirstPlayer(final SoundPlayerPanel actualSoundPlayer) {
		this.firstPlayer = actualSoundPlayer;
		this.secondPlayer = DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) actualSoundPlayer);
	}

	public SoundPlayerPanel getSecondPlayer() {
		return secondPlayer;
	}

	public void setSecondPlayer(final SoundPlayerPanel nextSoundPlayer) {
		this.secondPlayer = nextSoundPlayer;
		this.firstPlayer = DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) nextSoundPlayer);
	}

	/**
	 * nr must not be negative; nr at or past the end yields null.
	 */
	public synchronized PlayListFile getFileAt(int nr) {
		if (playOrder != null) {
			if (nr < playOrder.size()) {
				return playOrder.get(nr);
			}
		}
		return null;
	}

	/**
	 * In waitlist mode this returns the entry at nr. Otherwise it scans from nr for the first
	 * entry held by sp's playlist table; e.g. order [a1,b1,a2], sp holding a1 and a2, nr 1 skips
	 * b1 and returns a2.
	 */
	public synchronized PlayListFile findNextFileInPlaylist(SoundPlayerPanel sp, int nr) {
		if (preferences.isWaitlistMode()) {
			return getFileAt(nr);
		}

		PlayListTable_AC table = sp.getPlayListPanel().getPlayListTable();
		ArrayList<PlayListFile> files = table.getAllPlayListFiles();
		if (files.size() > 0) {
			if (playOrder != null) {
				if (nr < playOrder.size()) {
					for (int i = nr; i < playOrder.size(); i++) {
						if (files.contains(getFileAt(i))) {
							return getFileAt(i);
						}
					}
				}
			}
		}
		return null;
	}

	public PlayListFile getFileAfter(int pos) {
		return getFileAt(pos + 1);
	}

	/**
	 * Null when plf is not in the order or is its last entry.
	 */
	public synchronized PlayListFile getNextFile(PlayListFile plf) {
		PlayListFile nextFile = null;
		int pos = playOrder.indexOf(plf);
		if (pos != -1) {
			nextFile = getFileAt(pos + 1);

		}
		return nextFile;
	}

	/**
	 * Steps forward from plf's position and returns the first entry that isLoaded reports as not
	 * loaded. Past the end, getFileAt yields null and that null is what isLoaded is asked about.
	 * Null when plf is absent.
	 */
	public synchronized PlayListFile getNextPlayableFile(PlayListFile plf) {
		PlayListFile nextFile = null;
		int pos = playOrder.indexOf(plf);
		if (pos != -1) {
			while ((nextFile == null) || (pos >= playOrder.size())) {
				pos++;
				nextFile = getFileAt(pos);
				if (!DualSoundPlayer.getInstance().isLoaded((UMFileArchiveFile) nextFile)) {
					return nextFile;
				}
				nextFile = null;
			}
		}

		return nextFile;
	}

	/**
	 * Reads the player's current file live rather than the cached firstFile field.
	 */
	public PlayListFile getFirstFile() {
		if (firstPlayer != null && firstPlayer.getPlayListFile() != null) {
			return firstPlayer.getPlayListFile();
		}
		return null;
	}

	public PlayListFile getSecondFile() {

		if (secondPlayer != null && secondPlayer.getPlayListFile() != null) {
			return secondPlayer.getPlayListFile();
		}
		return null;
	}

	/**
	 * Returns the shared list without taking the lock; getPlayOrderCopy gives a snapshot taken
	 * under it.
	 */
	public ArrayList<PlayListFile> getPlayOrder() {
		return playOrder;
	}

	public synchronized ArrayList<PlayListFile> getPlayOrderCopy() {
		new ProfilerX(true);
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
		files.addAll(getPlayOrder());
		if (getSecondFile() != null) {
		}
		if (getFirstFile() != null) {
		}
		return files;
	}

	public synchronized int getPlayOrderSize() {
		return playOrder.size();
	}

	public synchronized int indexOfFile(PlayListFile playListFile) {
		return playOrder.indexOf(playListFile);
	}

	public void reset() {
	}

	/**
	 * Only in DJ mode; wraps to index 0 past the end, e.g. size 3 and file at 2 gives index 0. A
	 * file not in the order also maps to index 0. Null when the order is empty or the wrap lands
	 * on the same file.
	 */
	public synchronized PlayListFile getNextDjFile(PlayListFile loadedFile1) {
		if (preferences.isPlayOrder_DJ_Mode()) {
			int index = playOrder.indexOf(loadedFile1);
			int indexNext = index + 1;
			if (indexNext >= playOrder.size()) {
				indexNext = 0;
			}
			PlayListFile nextFile = getFileAt(indexNext);
			if (nextFile == null || nextFile.equals(loadedFile1)) {
				return null;
			}
			return nextFile;
		} else {
			return null;
		}
	}
}
