/*
 * Reacts to changes in the wait-list table model, and only while wait-list mode is on. On every
 * change it renumbers the playlist. For deletions it tells the table which files and rows went,
 * lets Auto DJ handle a wait list that is now empty, and fires event 33. For insertions it may
 * reorder play order, loads the first inserted files into idle players and fires event 33. For
 * updates it may reorder play order. After every handled change, it fires event 17 unless the
 * table has suppressEvents set.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTableModelEvent;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class WaitListTableModelListener implements TableModelListener {
	private WaitListTable table;
	private Logger logger = Logger.getLogger(getClass().getName());

	public WaitListTableModelListener(WaitListTable waitListTable) {
		this.table = waitListTable;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		if (!SystemPreferences.getInstance().isWaitlistMode())
			return;
		// This cast requires the table model to fire only PlayListTableModelEvent instances; a
		// plain TableModelEvent would throw here.
		PlayListTableModelEvent pe = ((PlayListTableModelEvent) e);

		// renumber files
		table.getWaitListPanel().getPlayList().renumberFiles();
		// Numbering is refreshed before any branch runs, so the later handlers see the current
		// numbers.
		if (pe.getType() == TableModelEvent.DELETE) {
			// delete
			table.onFilesDeleted(pe.getFiles());
			table.onRowsDeleted(pe.getFirstRow());
			// This covers only the case where this deletion left the table with no rows while Auto
			// DJ is active.
			if (AutoDJManager.getInstance().isActive()
					&& table.getRowCount() == 0
					&& SystemPreferences.getInstance().isWaitlistMode()) {
				AutoDJManager.getInstance().handleEmptyWaitList(null);
			}

			SolvaToEvent ev = new SolvaToEvent(33, pe);
			SolvaToEventManager.getInstance().fireEvent(ev);

		} else if (e.getType() == TableModelEvent.INSERT) {

			if (AutoDJManager.getInstance().isActive()
					&& SystemPreferences.getInstance()
							.isPlayOrder_DJ_Mode()) {
				// Play order is recomputed from the event's row map only when Auto DJ is active in
				// DJ play-order mode.
				table.updatePlayOrder(pe.getRowMap(), new Runnable[0]);
			}

			loadFirstFile(pe);

			SolvaToEvent ev = new SolvaToEvent(33, pe);
			SolvaToEventManager.getInstance().fireEvent(ev);

		} else if (e.getType() == TableModelEvent.UPDATE) {

			if (AutoDJManager.getInstance().isActive()
					&& SystemPreferences.getInstance()
							.isPlayOrder_DJ_Mode()) {
				table.updatePlayOrder(pe.getRowMap(), new Runnable[0]);
			}
		}
		// This fires for deletions and insertions too, so those changes send event 17 on top of
		// event 33.
		if (!table.suppressEvents)
			SolvaToEventManager.getInstance().fireEvent(
					new SolvaToEvent(17, table, e));
	}

	/**
	 * Fewer than two loaded players means at least one player is idle. Example: with 0 loaded, the
	 * first inserted file is loaded, then the post task loads the second inserted file, if there
	 * is one, into another player. With 1 loaded, only the first file is loaded and the post task
	 * does nothing. A file that is already loaded is skipped. The event must hold at least one
	 * file.
	 */
	private void loadFirstFile(final PlayListTableModelEvent pe) {
		final int count = DualSoundPlayer.getInstance().getLoadedPlayers()
				.size();
		boolean needFiles = count < 2;
		if (needFiles) {
			final PlayListFile pFile = (PlayListFile) pe.getFiles().get(0);
			Runnable postTask = new Runnable() {
				public void run() {
					if (count == 0) { // nothing was loaded => load the second file into the other player
						if (pe.getFiles().size() > 1) {
							PlayListFile pFile = (PlayListFile) pe.getFiles()
									.get(1);
							// check if loaded...

							if (!DualSoundPlayer.getInstance()
									.isLoaded(
											(UMFileArchiveFile) pFile))
								loadFile(pFile);
						}
					}
				}
			};

			if (!DualSoundPlayer.getInstance().isLoaded(
								(UMFileArchiveFile) pFile))
								loadFile(pFile, postTask);

		}
	}

	/**
	 * A file's target player is used once and then cleared, so later loads of the same file fall
	 * back to picking a free player. If no free player is found, the file is not loaded and only a
	 * warning is logged.
	 */
	private void loadFile(PlayListFile pFile, Runnable... postTasks) {
		// use the player assigned to the file, if any
		SoundPlayerPanel sp = pFile.getTargetPlayer();
		if (sp != null) {
			sp.loadFile(pFile, postTasks);
			pFile.setTargetPlayer(null);
		} else {
			SoundPlayerPanel sp2 = DualSoundPlayer.getInstance().getFreeSoundPlayer(pFile);
			if (sp2 == null)
				logger.warning("no soundplayer to load!");
			else
				sp2.loadFile(pFile, postTasks);
		}
	}
}
