/*
 * Records which files were actually played into a dated history session kept in the FileArchive,
 * and answers time-based questions about a file's last play. A type-0 player event sets the shared
 * delay from the file length. A later type-1 or type-2 event starts a one-shot timer for that
 * player. If the player is still playing the same file when the timer fires, the file is marked
 * played, stored in the current session, and a type-31 event is fired. startHistory must run
 * first, because addHistoryObject, getCurrentFiles, isSessionEmpty and clearSession dereference
 * the session it creates.
 */
package com.solvato.widgets.history;

import com.solvato.id3.FileArchiveGroup;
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

public class PlayHistoryManager implements PlayerListener {

	/**
	 * Fraction of the track length used as the recording delay: a length of 100000 gives 15000,
	 * while 300000 gives 45000 and is capped to maxDelay.
	 */
	public static final double lengthRatio = 0.15;
	public static final int maxDelay = 30000;
	/**
	 * Static and shared by all players; it is set by the latest type-0 event and read when the
	 * next timer is built.
	 */
	public static int delay = maxDelay;
	
	private static PlayHistoryManager instance;
	/**
	 * One timer per player ID, so each player's pending recording is cancelled and replaced
	 * independently.
	 */
	private HashMap<Integer, Timer> timers = new HashMap<Integer, Timer>();
	private PlayHistorySession session;
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Last file added, compared by reference so the same file object is not recorded twice in a
	 * row.
	 */
	private UMFileArchiveFile lastFile;
	
	private PlayHistoryManager() {
		
	}
	
	public static synchronized PlayHistoryManager getInstance() {
		 if (instance == null) {
			 instance = new PlayHistoryManager();
		 }
		 return instance;
	}
	
	public PlayHistorySession getSession() {
		return session;
	}
	
	@Override
	public void playerStateChanged(final SolvaToEvent solvaToEvent) {	
		if (solvaToEvent.getType() == 0) {
			UMFileArchiveFile pf = solvaToEvent.getFile();
			if (pf != null) {
				delay = (int) (pf.getLength() * lengthRatio);
				if (delay > maxDelay) {
					delay = maxDelay;
				}
			} else {
				delay = maxDelay;
			}
		} else if (solvaToEvent.getType() == 1 
			|| solvaToEvent.getType() == 2) {		
			if (solvaToEvent.getFile() == null) {
				return;
			}
			int playerID = solvaToEvent.getPlayer().getPlayerID2();
			// A still-pending timer for this player is stopped, so a quick change of file does not
			// record the earlier one.
			if (timers.get(playerID) != null && timers.get(playerID).isRunning()) {
				timers.get(playerID).stop();
			}
			timers.put(playerID, new Timer(delay, 
				new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {	
					SoundPlayerPanel sp = solvaToEvent.getPlayer();
					PlayListFile pf = sp.getCurrentFile();
					// Skips recording if, during the delay, the player stopped or moved on to a
					// different file.
					if (sp.isPlaying() && pf != null && pf.equals(solvaToEvent.getFile())) {
						pf.markAsPlayed();
						FileArchive.getInstance().updateFile(pf);
						PlayHistoryObject his = new PlayHistoryObject(solvaToEvent.getFile());
						addHistoryObject(his);		
						FileArchiveGroup fag = FileArchivePanel.getInstance().getSelectedGroup();
						SolvaToEvent ue = new SolvaToEvent(31);
						ue.setFile(pf);
						SolvaToEventManager.getInstance().fireEvent(ue);
						if (fag instanceof PlayHistorySession) {
							FileArchivePanel.getInstance().refresh();
						}						
					}
				}
			}));
			timers.get(playerID).setRepeats(false);
			timers.get(playerID).setInitialDelay(delay);
			timers.get(playerID).start();
			
		}		
		return;
	}
	
	@Override
	public void playerStateChangedNew(final SolvaToEvent_IF solvaToEvent) {
	}

	
	public void addHistoryObject(PlayHistoryObject historyObject) {
		if (historyObject.getFile() == null) {
			return;
		}
		// This is a reference comparison, so a different object for the same track is still
		// recorded.
		if (historyObject.getFile() == lastFile) {
			return;
		}
		lastFile = historyObject.getFile();
		session.add(historyObject);		
		FileArchive.getInstance().addToSession(session.getId(), historyObject);
		// The played* checks below measure from the lastPlayed time stamped here.
		historyObject.getFile().setLastPlayed(System.currentTimeMillis());
		FileArchive.getInstance().updateFile(historyObject.getFile());
	}
	
	public void deleteEmptySession() {
		if (session.size() <= 0) {
			FileArchive.getInstance().remove(session.getId());
		}
	}
	
	public void clearSession() {
		session.clear();
		FileArchivePanel.getInstance().refresh();
	}
	
	public void resetSessionTree() {
		// Clears memory and archive and empties the group tree. It then makes a fresh session the
		// only child of the root and reloads the model before firing the change with the root's
		// user object.
		session.clear();
		FileArchive.getInstance().clearAll();
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
		DefaultMutableTreeNode node = tree.getRootNode();
		node.removeAllChildren();
		
		createSession();
		DefaultMutableTreeNode nodeCurrentSession = new DefaultMutableTreeNode();
		nodeCurrentSession.setUserObject(session);
		node.add(nodeCurrentSession);
		tree.getTreeModel().reload(node);
		
		tree.getTreeModel().nodeChanged(node);
		SolvaToEventManager.getInstance().fireEvent(new FileArchiveGroupsTreeChangedEvent((FileArchiveGroup) node.getUserObject()));
	
	}
	
	public void createSession() {
		session = new PlayHistorySession();
		logger.info("currentSessionn = " + session);
		session.updateNameFromDate();
		logger.info("addHistorySession = " + session);		
		// The new session is already stored when pruning runs, hence the +1 when working out how
		// many to keep.
		FileArchive.getInstance().add(session);	
		if (SystemPreferences.getInstance().fa_isLimitSavedMixingSessions()) {
			int nrOfSessionsToSave = SystemPreferences.getInstance().fa_getNumberOfMixingSessionsToSave();
			if (nrOfSessionsToSave > 0) {
				ArrayList<PlayHistorySession> hisSessions = FileArchive.getInstance().getSessions();
				int nrOfSessions = hisSessions.size();
				// Example: keeping 5 with 8 stored sessions gives 8 - (5 + 1) = 2, so indices 7
				// and 6, the last two entries returned by getSessions, are removed.
				int nrOfSessionsToRemoved = nrOfSessions - (nrOfSessionsToSave + 1);
				if (nrOfSessionsToRemoved > 0) {
					for (int i = 1; i <= nrOfSessionsToRemoved; i++) {
						PlayHistorySession his = hisSessions.get(nrOfSessions - i);
						FileArchive.getInstance().remove(his.getId());
					}					
				}
			}
				
		}
	}

	public ArrayList<UMFileArchiveFile> getAllFiles() {
		return FileArchive.getInstance().getAllFiles();
	}
	
	public ArrayList<UMFileArchiveFile> getSessionFiles(String umHistorySessionID, 
		boolean loadHisFiles) {
		PlayHistorySession his = loadSession(umHistorySessionID, loadHisFiles);
		ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>(his.size());
		for (PlayHistoryObject ho : his.getHistoryObjects()) {
			files.add(ho.getFile());
		}
		return files;
	}
	
	public PlayHistorySession loadSession(String umHistorySessionID, 
			boolean loadHisFiles) {
		return FileArchive.getInstance().loadSession(umHistorySessionID, loadHisFiles);
	}
	
	public ArrayList<UMFileArchiveFile> getCurrentFiles() {
		ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>(session.size());
		for (Object o : session) {
			PlayHistoryObject ho = (PlayHistoryObject) o;
			files.add(ho.getFile());			
		}
		return files;
	}
	
	public void startHistory() {
		createSession();
		//Player Listener
		try {
			// Registered after createSession, so no player event reaches addHistoryObject before a
			// session exists.
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}	
	}

	public boolean isSessionEmpty() {
		return session.isEmpty();
	}
	
	public boolean deleteSession(PlayHistorySession playHistorySession) {
		return FileArchive.getInstance().remove(playHistorySession.getId());
		
	}
	
	public boolean containsFile(UMFileArchiveFile faf) {
		if (session != null) {
			return session.contains(new PlayHistoryObject(faf));	
		}
		return false;		
	}
	
	/**
	 * Measures from the last play to the next 08:00 (today's if the hour is before 8, otherwise
	 * tomorrow's) and returns true when that gap is under 24 hours. Example at 14:00: the target
	 * is tomorrow 08:00. A play at 09:00 today lies 23 h before it, so the result is true; a play
	 * at 07:00 today lies 25 h before it, so the result is false.
	 */
	public boolean playedSinceHourEight(UMFileArchiveFile lastFAF) {
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 8);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		int nextDay = cal.get(Calendar.DAY_OF_YEAR);
		if (currentHour >= 8) {
			nextDay++;
		}
		
		cal.set(Calendar.DAY_OF_YEAR, nextDay);
		
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(lastFAF.getLastPlayed());
		long duration = cal.getTimeInMillis() - cal2.getTimeInMillis();
		duration = Math.max(duration, 0L); // Not negative
		double hours = duration / 1000.d / 60 / 60;
		if (hours < 24) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compares the last play with the current time only. It returns true when the play lies less
	 * than 24 hours back, and also when it lies in the future, because a negative gap is clamped
	 * to zero.
	 */
	public boolean playedRecently(UMFileArchiveFile lastFAF) {
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		Calendar cal = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(lastFAF.getLastPlayed());
		long duration = cal.getTimeInMillis() - cal2.getTimeInMillis();
		duration = Math.max(duration, 0L); // Not negative
		double hours = duration / 1000.d / 60 / 60;
		if (hours < 24) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when the time since the last play falls up to 15 minutes past 0, 24 or 48 hours.
	 * Example: 24.1 h becomes 0.1 h on the second pass and matches, while 12 h drops to -12 h and
	 * stops the loop. A null file or a zero gap gives false.
	 */
	public boolean playedAtDayIntervals(PlayListFile lastFAF) {
		Calendar cal = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		double range = 0; // In hours
		range = 1 / 4d;
		// Subtract 24h intervals to see if it was played about 1 or 2 days ago.
		// Checked 3 times in total
		if (lastFAF != null) {
			cal2.setTimeInMillis(lastFAF.getLastPlayed());
			long duration = cal.getTimeInMillis() - cal2.getTimeInMillis();
			duration = Math.max(duration, 0L); // No negative
			double hours = duration / 1000.d / 60 / 60;
			for (int i = 0; i < 3; i++) { // 3 Days back
				if (hours > 0) {
					if (hours <= range) {
						return true; // Found correct range
					}
					hours -= 24; // 1 day back
				} else {
					break;
				}
			}
		}
		return false;
	}

}
