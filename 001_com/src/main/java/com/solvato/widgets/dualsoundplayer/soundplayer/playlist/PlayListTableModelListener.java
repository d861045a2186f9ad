/*
 * Reacts to playlist table model changes by keeping the table's internal state in step after
 * deletes, inserts and updates, and by re-applying the auto DJ order when that mode is on. It then
 * broadcasts each change through the event manager and schedules a save of the table's playlist.
 * It is also the source of the type 17 events that PlayListPanel uses to refresh its summary.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.SavePlaylistsTaskManager;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Listener for events in PlayListTable
 *
 */

public class PlayListTableModelListener implements TableModelListener
{
	private PlayListTable table;

	public PlayListTableModelListener(PlayListTable playListTable)
	{
		this.table = playListTable;
	}

	@Override
	public void tableChanged(TableModelEvent event)
	{
		// Plain table model events are only printed to standard output; they cause no table
		// update, broadcast or save.
		if (!(event instanceof PlayListTableModelEvent))
		{
			System.out.println("kein PlayListTableModelEvent! source=" + event.getSource());
			return;
		}
		// In waitlist mode nothing is synced, broadcast or saved.
		if (SystemPreferences.getInstance().isWaitlistMode())
		{
			return;
		}
		PlayListTableModelEvent pe = (PlayListTableModelEvent)event;
		if (pe.getType() == TableModelEvent.DELETE)
		{
			// update playlist after delete
			table.removeFiles(pe.getFiles());
			// Deleted files first leave the table's file list, and then the table adjusts itself
			// starting from the first deleted row.
			table.updateAfterDelete(pe.getFirstRow());
			SolvaToEvent ev = new SolvaToEvent(33, pe);
			SolvaToEventManager.getInstance().fireEvent(ev);
		}
		else if (event.getType() == TableModelEvent.INSERT)
		{
			table.updateAfterInsert();

			// The auto DJ order is recomputed only when the manager is active and the play order
			// is DJ mode; updates follow the same rule.
			if (AutoDJManager.getInstance().isActive() && SystemPreferences.getInstance().isPlayOrder_DJ_Mode())
			{
				table.updateAutoDjOrder();
			}
			// Inserts and deletes both fire type 33 with the event, while updates do not.
			SolvaToEvent ev = new SolvaToEvent(33, pe);
			SolvaToEventManager.getInstance().fireEvent(ev);
		}
		else if (event.getType() == TableModelEvent.UPDATE)
		{
			if (AutoDJManager.getInstance().isActive() && SystemPreferences.getInstance().isPlayOrder_DJ_Mode())
			{
				table.updateAutoDjOrder();
			}
		}
		//update other listeners
		SolvaToEventManager.getInstance().fireEvent(
		        new SolvaToEvent(17, table, event));
		// This save and the type 17 broadcast above run for every event that passes both early
		// returns, whatever its type.
		SavePlaylistsTaskManager.startTask().scheduleSave(table.getPlayList());
	}
}
