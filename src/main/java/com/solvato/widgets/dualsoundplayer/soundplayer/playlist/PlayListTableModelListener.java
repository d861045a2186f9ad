package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.SavePlaylistsTaskManager;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Reacts to playlist model changes. It syncs the table, fires events and schedules the playlist to
 * be saved.
 */
public class PlayListTableModelListener implements TableModelListener {

	private PlayListTable table;

	public PlayListTableModelListener(PlayListTable table) {
		this.table = table;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Plain TableModelEvents carry no files and are ignored.
		if(!(e instanceof PlayListTableModelEvent)) {
			return;
		}

		// In waitlist mode nothing below runs, so no save is scheduled either.
		if(SystemPreferences.getInstance().isWaitlistMode()) {
			return;
		}

		PlayListTableModelEvent pe = (PlayListTableModelEvent) e;

		if(pe.getType() == TableModelEvent.DELETE) {
			// The removed files leave the decks first, so an emptied deck is refilled from the
			// first deleted row.
			table.unloadFiles(new ArrayList<PlayListFile>(pe.files));

			table.loadIfDeckEmpty(pe.getFirstRow());

			SolvaToEvent event = new SolvaToEvent(33, pe);
			SolvaToEventManager.getInstance().fireEvent(event);
		} else if(e.getType() == TableModelEvent.INSERT) {
			// nothing loaded yet: load the first file of the playlist
			if(table.getSoundPlayerPanel3().loadedSoundFile == null) {
				// Assumes the inserted rows made row 0 valid.
				PlayListFile pf = ((PlayListTable_AC) table).getFileAtModelRow(0);
				table.getSoundPlayerPanel3().loadFile(pf, true, new Runnable[0]);
			}

			// TODO: check if first element of "waitorder" list is visible and if not update selected file
			if(AutoDJManager.getInstance().isActive() && SystemPreferences.getInstance().isPlayOrder_DJ_Mode()) {
				table.refreshPlayOrder(table.getSelectedRow());
			}

			SolvaToEvent event = new SolvaToEvent(33, pe);
			SolvaToEventManager.getInstance().fireEvent(event);
		} else if(e.getType() == TableModelEvent.UPDATE) {
			// TODO: check if first element of "waitorder" list is visible and if not update selected file
			if(AutoDJManager.getInstance().isActive() && SystemPreferences.getInstance().isPlayOrder_DJ_Mode()) {
				table.refreshPlayOrder(table.getSelectedRow());
			}
		}

		// Fired for every event type that gets this far, including UPDATE.
		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(table, 17, e));

		SavePlaylistsTaskManager.getInstance().schedule(((PlayListTable_AC) table).getPlayList());

	}

}
