/*
 * Base table model that reports each change as a PlayListTableModelEvent; subclasses supply row
 * and column counts. Row lists may contain -1 entries, which are removed from the caller's list
 * before firing. Removals, updates and reorders are told apart by the trailing integer pair:
 * -1,-1, -1,1 and -1,0.
 */
package com.solvato.widgets.filearchive;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTableModelEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that fires its changes as PlayListTableModelEvents.
 *
 */
public abstract class UMAbstractTableModel extends AbstractTableModel {

	@Override
	public abstract int getRowCount();

	@Override
	public abstract int getColumnCount();

	@Override
	public void fireTableDataChanged() {
		fireTableChanged(new PlayListTableModelEvent(this));
	}

	/**
	 * Fires nothing when no valid row remains after filtering.
	 */
	public final void fireRowsRemoved(List<PlayListFile> playListFileList, List<Integer> validRowList) {
		removeInvalidRows(validRowList);
		if (!validRowList.isEmpty()) {
			fireTableChanged(new PlayListTableModelEvent(this, playListFileList, validRowList,
					-1, -1));
		}
	}

	public final void fireRowsUpdated(List<PlayListFile> playListFileList, List<Integer> validRowList) {

		removeInvalidRows(validRowList);
		// Without files or valid rows, a whole-table event is sent instead.
		if (playListFileList.isEmpty() || validRowList.isEmpty()) {
			fireTableChanged(new PlayListTableModelEvent(this));
		} else {
			fireTableChanged(new PlayListTableModelEvent(this, playListFileList, validRowList,
					-1, 1));

		}
	}

	private static void removeInvalidRows(List<Integer> validRowList) {
		// The Integer is unboxed, so the comparison is by value.
		validRowList.removeIf(integer -> integer == -1);
	}

	/**
	 * The single row is not filtered for -1.
	 */
	public final void fireRowUpdated(PlayListFile playListFile, int row) {
		List<PlayListFile> playListFileList = new ArrayList<PlayListFile>();
		playListFileList.add(playListFile);
		List<Integer> validRowList = new ArrayList<Integer>();
		validRowList.add(row);
		fireTableChanged(new PlayListTableModelEvent(this, playListFileList, validRowList,
				-1, 1));
	}

	public final void fireRowsReordered(List<PlayListFile> playListFileList, Map<Integer, Integer> updatedPlayListMap) {
		fireTableChanged(new PlayListTableModelEvent(this, playListFileList, updatedPlayListMap,
				-1, 0));
	}

}
