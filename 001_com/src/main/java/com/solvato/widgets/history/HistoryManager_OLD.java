/*
 * Keeps a singleton in-memory list of played files and records a file only after it has stayed
 * current for a fixed delay. A type-1 player event stops any still-running timer and starts a new
 * one-shot Swing timer, so only the latest event in a quick series is recorded. When the timer
 * fires, the entry is appended and the file-archive panel is either refreshed or handed the file
 * directly. Listener registration and the empty check both depend on PlayerFmod4.isfa(10).
 */
package com.solvato.widgets.history;

import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.view.PrioException;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Timer;

public class HistoryManager_OLD implements PlayerListener {

	private static HistoryManager_OLD instance;	
	private ArrayList<PlayHistoryObject> historyObjects = 
		new ArrayList<PlayHistoryObject>(10);
	private Timer timer;
	
	/**
	 * Milliseconds a file must stay current before the timer records it; used as both the timer's
	 * delay and its initial delay.
	 */
	public static final int playDelay = 5000;
	
	public static synchronized HistoryManager_OLD getInstance() {
		 if (instance == null) {
			 instance = new HistoryManager_OLD();
		 }
		 return instance;
	}
	
	private HistoryManager_OLD() {
		
	}
	
	public void addHistoryObject(PlayHistoryObject historyObject) {
		historyObjects.add(historyObject);
	}
	
	public ArrayList<PlayHistoryObject> getHistoryObjects() {
		// Returns the live list, so changes made by callers act on the history itself.
		return historyObjects;
	}
	
	public ArrayList<UMFileArchiveFile> getFiles() {
		ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>(historyObjects.size());
		for (PlayHistoryObject o : historyObjects) {
			files.add(o.file);
		}
		return files;
	}
	
	public boolean containsFile(UMFileArchiveFile faf) {		
		return historyObjects.contains(new PlayHistoryObject(faf));	
	}
	
	public void clear() {
		historyObjects.clear();
		FileArchivePanel.getInstance().refresh();

	}
	
	@Override
	public void playerStateChanged(final SolvaToEvent solvaToEvent) {		
		if (solvaToEvent.getType() == 1) {
			if (solvaToEvent.getFile() == null) {
				return;
			}
			if (timer != null && timer.isRunning()) {
				timer.stop();
			}
			timer = new Timer(HistoryManager_OLD.playDelay, 
				new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {		
					PlayHistoryObject his = new PlayHistoryObject(solvaToEvent.getFile());
					addHistoryObject(his);	
					TrackGroup fag = FileArchivePanel.getInstance().getSelectedGroup();
					// A full refresh is done when the play-history group is selected; otherwise
					// the file is only appended to the history view.
					if (fag != null && fag.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
						FileArchivePanel.getInstance().refresh();
					} else {
						FileArchivePanel.getInstance().getHistoryView().addFile(solvaToEvent.getFile());
					}
				}
			});
			timer.setRepeats(false);
			timer.setInitialDelay(HistoryManager_OLD.playDelay);
			timer.start();
			
		}		
		return;
	}
	@Override
	public void playerStateChangedNew(final SolvaToEvent_IF solvaToEvent) {
	}

	
	public boolean isHistoryEmpty() {
		// When isfa(10) is false the history is reported empty, whatever the list holds.
		if (PlayerFmod4.isfa(10)) {
			return historyObjects.isEmpty();			
		}
		return true;
	}
	
	public void registerListener() {
		if (PlayerFmod4.isfa(10)) {
			//PlayerFmod4 Listener
			try {
				SolvaToEventManager.getInstance().addListener(this, 0);
			} catch (PrioException e) {
				e.printStackTrace();
			}	
		}
		
	}
}
