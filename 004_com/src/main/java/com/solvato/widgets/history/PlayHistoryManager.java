package com.solvato.widgets.history;

import com.solvato.id3.PlaylistNode2;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveGroupsTreeChangedEvent;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Singleton player listener that adds a track to the current history session once it has kept
 * playing on its deck for a delay.
 */
public class PlayHistoryManager implements PlayerListener {

	/**
	 * The delay is 15% of the track length, capped at MAX_DELAY_MS. A length of 120000 gives 18000
	 * ms. A length of 300000 gives 45000, which is capped to 30000.
	 */
	public static final double LENGTH_FRACTION = 0.15;
	public static final int MAX_DELAY_MS = 30000;

	/**
	 * Shared by all decks. The last type 0 event sets it, whichever deck sent it, and types 1 and
	 * 2 read it when they arm a timer.
	 */
	public static int currentDelay = MAX_DELAY_MS;

	private static PlayHistoryManager instance;
	private HashMap<Integer, Timer> timers;

	private PlayHistorySession currentSession;

	private Logger logger = Logger.getLogger(getClass().getName());

	private UMFileArchiveFile lastAddedFile;

	private PlayHistoryManager() {
		timers = new HashMap<Integer, Timer>();
	}

	public static synchronized PlayHistoryManager getInstance() {
		if (instance == null)
			instance = new PlayHistoryManager();
		return instance;
	}

	/**
	 * @return the currentSession
	 */
	public PlayHistorySession getCurrentSession() {
		return currentSession;
	}

	@Override
	public void playerStateChanged(final SolvaToEvent solvaToEvent) {

		if (solvaToEvent.getType() == 0) {
			UMFileArchiveFile pf = solvaToEvent.getFile();
			if (pf != null) {
				// The cast truncates. A length of 0 gives a delay of 0, so the timer fires at the
				// next event loop pass.
				currentDelay = (int) (pf.getLength() * LENGTH_FRACTION);
				if (currentDelay > MAX_DELAY_MS)
					currentDelay = MAX_DELAY_MS;
			} else {
				currentDelay = MAX_DELAY_MS;
			}
		} else if (solvaToEvent.getType() == 1 ||
				solvaToEvent.getType() == 2) {

			// Without a file no timer is armed, and a timer already running for this deck keeps
			// running.
			if (solvaToEvent.getFile() == null)
				return;

			final int playerID = solvaToEvent.getSoundPlayerPanel().getDeckIndex();

			// Only one timer runs per deck. Stopping the earlier one means a track replaced before
			// its delay elapsed is never recorded.
			if (timers.get(playerID) != null && timers.get(playerID).isRunning())
				timers.get(playerID).stop();

			// add the file to the history once it has been playing for the current delay
			timers.put(playerID, new Timer(currentDelay, new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					// This runs on the Swing event thread. The deck must still be active with the
					// same file loaded; otherwise the track changed or stopped before the delay.
					final SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
					PlayListFile pf = sp.getPlayListFile();
					if (sp.isActive()) {
						if (pf != null && pf.equals(solvaToEvent.getFile())) {

							pf.updateStatistics();
							FileArchive.getInstance().isFileFavorite(pf);
							PlayHistoryObject his = new PlayHistoryObject(solvaToEvent.getFile());
							PlayHistoryManager.this.addToHistory(his);

							PlaylistNode2 fag = FileArchivePanel.getInstance().getSelectedNode();

							SolvaToEvent ue = new SolvaToEvent(31);
							ue.setFile(pf);
							SolvaToEventManager.getInstance().fireEvent(ue);

							// A refresh is only needed when the visible archive node is a history
							// session, so that it shows the new entry.
							if (fag instanceof PlayHistorySession) {
								FileArchivePanel.getInstance().refresh(new Runnable[0]);
							}
						}
					}
				}
			}));

			// This is a one-shot timer that fires once, currentDelay ms after start.
			timers.get(playerID).setRepeats(false);
			timers.get(playerID).setInitialDelay(currentDelay);
			timers.get(playerID).start();

		} 
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		// NOT USED
	}

	/**
	 * Adds a new history object to the current session and stores it in the file archive. An object whose file is
	 * the same as the last added one is ignored.
	 */
	public void addToHistory(final PlayHistoryObject historyObject) {

		// Duplicates are checked by identity against the last added file only. The same file
		// played again after another track is recorded again. Requires startNewSession (via
		// start2) to have run, since currentSession is null before that.
		if (historyObject.getFile() == null || historyObject.getFile() == lastAddedFile) {
			return;
		}

		lastAddedFile = historyObject.getFile();

		currentSession.add(historyObject);

		// write the history object to the file archive
		FileArchive.getInstance().addHistoryObject(currentSession.getGuid(), historyObject);

		// update the last played time of the UMTrack 
		historyObject.getFile().setLastPlayed(System.currentTimeMillis());

		FileArchive.getInstance().isFileRecorded(historyObject.getFile());
	}

	/**
	 * Removes the stored current session in case it is empty.
	 */
	public void removeCurrentSessionIfEmpty() {

		// Only the stored copy is deleted; currentSession itself stays in place.
		if (currentSession.size() <= 0) {
			FileArchive.getInstance().deleteHistorySession(currentSession.getGuid());
		}
	}

	/**
	 * Clears the content of the current session and refreshes the file archive panel.
	 */
	public void clearCurrentSession() {
		currentSession.clear();
		FileArchivePanel.getInstance().refresh(new Runnable[0]);
	}

	/**
	 * Clears the history and rebuilds the session node of the groups tree with a new, empty session.
	 */
	public void resetSessionTree() {
		// remove all the current session mixing session files 
		currentSession.clear();

		FileArchive.getInstance().isHistoryEmpty();

		// create again an empty mixing Session Object and add it to the Root Node
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
		// The first group node holds the session nodes. After clearing it, it holds exactly one
		// node for the new session.
		DefaultMutableTreeNode node = tree.getFirstGroupNode();
		node.removeAllChildren();
		// Must run before the new node takes currentSession, or the node would hold the old
		// session.
		startNewSession();
		DefaultMutableTreeNode nodeCurrentSession = new DefaultMutableTreeNode();
		nodeCurrentSession.setUserObject(currentSession);
		node.add(nodeCurrentSession);

		tree.getGroupTreeModel().reload(node);
		tree.getGroupTreeModel().nodeChanged(node);

		SolvaToEventManager.getInstance().fireEvent(
				new FileArchiveGroupsTreeChangedEvent((PlaylistNode2)node.getUserObject()));
	}

	/**
	 * Starts a new session and removes the oldest sessions beyond the number of sessions to keep from the users
	 * preferences
	 */
	public void startNewSession() {
		currentSession = new PlayHistorySession();
		logger.info("currentSessionn = " + currentSession);

		// set the name from the current time/date
		currentSession.updateNameFromDate();

		logger.info("addHistorySession = " + currentSession);
		// Storing the session first means it is counted in getHistorySessions below.
		FileArchive.getInstance().addHistorySession(currentSession);

		// get number of mixing sessions to keep
		if (SystemPreferences.getInstance().fa_isLimitSavedMixingSessions()) {
			int nrOfSessionsToSave = SystemPreferences.getInstance().fa_getNumberOfMixingSessionsToSave();
			// A value of 0 or less means nothing is removed.
			if (nrOfSessionsToSave > 0) {
				ArrayList<PlayHistorySession> hisSessions = FileArchive.getInstance().getHistorySessions();
				int nrOfSessions = hisSessions.size();

				// add 1 to include the currently added session in the number
				int nrOfSessionsToRemoved = nrOfSessions - (nrOfSessionsToSave + 1);
				// With 5 to keep and 8 stored (the new one included), 8 - 6 = 2 are removed:
				// indices 7 and 6. That leaves the 5 plus the new session.
				if (nrOfSessionsToRemoved > 0) {
					// remove the last appropriate number of Sessions 
					for (int i = 1; i <= nrOfSessionsToRemoved; i++) {
						PlayHistorySession his = hisSessions.get(nrOfSessions - i);
						FileArchive.getInstance().deleteHistorySession(his.getGuid());
					}
				}
			}
		}
	}

	/**
	 * Gets the archived files.
	 * 
	 * @return An ArrayList of files. Watch out, the Archived Files are NOT related to the current Session.
	 */
	public ArrayList<UMFileArchiveFile> getArchivedFiles() {
		return FileArchive.getInstance().getOrphanFiles();
	}

	/**
	 * Gets the files associated with a HistorySession.
	 * 
	 * @param umHistorySessionID
	 *            the id to get the files from
	 * @return list containing the Files of the HistorySession
	 */
	public ArrayList<UMFileArchiveFile> getSessionFiles(String umHistorySessionID, boolean loadHisFiles) {
		// The loaded session is used without a null check.
		PlayHistorySession his = loadSession(umHistorySessionID, loadHisFiles);
		ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>(his.size());
		for (PlayHistoryObject ho : his.getHistoryObjects()) {
			files.add(ho.getFile());
		}
		return files;
	}

	/**
	 * Loads the stored HistorySession with items.
	 * 
	 * <br>
	 * 
	 * @param umHistorySessionID
	 *            the id to get the session from
	 * @return HistorySession
	 */
	public PlayHistorySession loadSession(String umHistorySessionID, boolean loadHisFiles) {
		return FileArchive.getInstance().getHistorySession(umHistorySessionID, loadHisFiles);
	}

	/**
	 * Returns the list containing the files of the current session object.
	 * 
	 * @return a list containing the files of the current session
	 */
	public ArrayList<UMFileArchiveFile> getCurrentSessionFiles() {
		ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>(currentSession.size());
		for (Object o : currentSession) {
			PlayHistoryObject ho = (PlayHistoryObject) o;
			files.add(ho.getFile());
		}
		return files;
	}

	/**
	 * Starts the sound player listeners to wait for changes.
	 */
	public void start2() {
		
		// The session exists before the listener is registered, so the first recorded track has a
		// session to go into.
		startNewSession();

		// Register listener
		try {
			// If registration fails, the session is started but no track is ever recorded.
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}
	}

	public boolean isCurrentSessionEmpty() {
		return currentSession.isEmpty();
	}

	/**
	 * @param playHistorySession
	 * @return true if deleted
	 */
	public boolean removeSession(PlayHistorySession playHistorySession) {
		return FileArchive.getInstance().deleteHistorySession(playHistorySession.getGuid());
	}

	/**
	 * @param faf
	 * @return true if contains file in the current histotory session.
	 */
	public boolean containsFile(UMFileArchiveFile faf) {
		if (currentSession != null) {
			// The result depends on PlayHistoryObject equality for a fresh wrapper around the
			// file.
			return currentSession.contains(new PlayHistoryObject(faf));
		}
		return false;
	}

	/**
	 * 
	 * @param lastFAF
	 * @return true if the last played track was already played today
	 */
	public boolean isPlayedSinceDayStart(UMFileArchiveFile lastFAF) {
		// The day starts at 08:00. The next 08:00 boundary is today's if the hour is before 8,
		// otherwise tomorrow's. The result is true when the last play lies within 24 h before that
		// boundary. At 10:00, a play at 09:00 today is 23 h back (true), and one at 20:00
		// yesterday is 36 h back (false).
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 8);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		//. cal holds now exactly the 8th hour of the current day, 00:00:00:00
		int nextDay = cal.get(Calendar.DAY_OF_YEAR);

		//		 if we are before 8 o'clock --> nextDay = today, otherwise we are already in the next day! 
		if (currentHour >= 8)
			nextDay++;

		// A lenient Calendar rolls a day of year past the year's end into the next year.
		cal.set(Calendar.DAY_OF_YEAR, nextDay); //day of year if bigger than possible days (365 or 366) The value will
												// go into the next year! 

		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(lastFAF.getLastPlayed());

		long duration = cal.getTimeInMillis() - cal2.getTimeInMillis();

		// A last-played time in the future counts as 0 hours and so returns true.
		duration = duration < 0 ? 0 : duration;
		double hours = (duration / 1000.0) / 60.0 / 60.0;
		if (hours < 24)
			return true;
		return false;
	}

	/**
	 * 
	 * @param lastFAF
	 * @return true if the file has been played within the last 24 hours
	 */
	public boolean isPlayedWithin24Hours(UMFileArchiveFile lastFAF) {
		Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		Calendar cal = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(lastFAF.getLastPlayed());

		// A future last-played time counts as 0 hours and returns true.
		long duration = cal.getTimeInMillis() - cal2.getTimeInMillis();

		duration = duration < 0 ? 0 : duration;

		double hours = (duration / 1000.0) / 60.0 / 60.0;
		if (hours < 24)
			return true;
		return false;
	}

	/**
	 * True when the time since the last play is in (0, 0.25] hours, or in the same 15 minute
	 * window 24 or 48 hours back. A gap of 24.1 h gives 0.1 after one subtraction, so true. A gap
	 * of exactly 0, including a future time, gives false. A null file gives false.
	 */
	public boolean wasRecentlyPlayed(PlayListFile lastFAF) {

		Calendar cal = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		if (lastFAF != null) {

			cal2.setTimeInMillis(lastFAF.getLastPlayed());
			long duration = cal.getTimeInMillis() - cal2.getTimeInMillis();
			duration = duration < 0 ? 0 : duration;
			double range = 0.25;

			double hours = (duration / 1000.0) / 60.0 / 60.0;
			for (int i = 0; i < 3; i++) {
				if (hours <= range && hours > 0)
					return true;
				hours -= 24; //check also the last 2 days!
			}
		}
		return false;
	}

}
