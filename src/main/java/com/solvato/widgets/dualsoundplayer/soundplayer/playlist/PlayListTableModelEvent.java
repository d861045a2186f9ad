/*
 * Playlist table-model event that carries, besides the row range of TableModelEvent, the
 * PlayListFile objects involved and the affected rows as either a list or a map. The listener
 * copies files on a delete to unload them from the decks.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.UMAbstractTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;

public class PlayListTableModelEvent extends TableModelEvent {

	public List<PlayListFile> files;
	private List<Integer> rows;
	/**
	 * Its values are the row indices whose minimum and maximum become the event's row range.
	 */
	public Map<Integer, Integer> updatedRows;

	public PlayListTableModelEvent(UMAbstractTableModel model) {
		super(model);
	}

	public PlayListTableModelEvent(PlayListTable_TM_New source, int firstRow, int lastRow, int column, int type) {
		super(source, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
		this.files = new ArrayList<>(0);
		this.rows = new ArrayList<>(0);
		this.updatedRows = new HashMap<>(0);
	}

	public PlayListTableModelEvent(UMAbstractTableModel model, List<PlayListFile> files, Map<Integer, Integer> updatedRows, int column, int type) {
		// Uses the lowest and highest value of updatedRows as first and last row. An empty map
		// throws here.
		super(model, Collections.min(updatedRows.values()), Collections.max(updatedRows.values()), TableModelEvent.ALL_COLUMNS, UPDATE);
		this.files = files;
		this.updatedRows = updatedRows;
	}


	/**
	 * The range runs from the first to the last list element, so the list is expected in ascending
	 * order; an empty list throws IndexOutOfBoundsException.
	 */
	public PlayListTableModelEvent(UMAbstractTableModel model, List<PlayListFile> files, List<Integer> updatedRows, int column, int type) {
		super(model, updatedRows.get(0), updatedRows.get(updatedRows.size()-1), TableModelEvent.ALL_COLUMNS, type);
		this.files = files;
		this.rows = updatedRows;
	}

}
