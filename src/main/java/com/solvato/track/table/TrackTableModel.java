/*
 * Adapts a Library2 to a Swing table model: rows are the entries of visibleRows, and columns come
 * from TrackColumn.
 */
package com.solvato.track.table;

import com.solvato.itunes2.Library2;
import com.solvato.itunes2.Track2;

import javax.swing.table.AbstractTableModel;

public class TrackTableModel extends AbstractTableModel {


	private Library2 data;

	public TrackTableModel(Library2 data) {
		this.data = data;
	}

	
	
	/**
	 * #Columns		
	 */
	@Override
	public int getColumnCount() {
		return TrackColumn.values().length;
	}

	
	/**
	 * #Rows
	 */
	@Override
	public int getRowCount() {
		// While visibleRows is null, the table shows no rows.
		return (data.visibleRows == null) ? 0 : data.visibleRows.length;
	}

	
	/**
	 * Beschriftung der Spalten-Header
	 */
	@Override
	public String getColumnName(int col) {
		return TrackColumn.values()[col].name;
	}

	
	/**
	 * Datentyp der jeweiligen Spalte
	 */
	@Override
	public Class getColumnClass(int col) {

		return TrackColumn.values()[col].className;
	}

	
	/**
	 * Gibt den Wert für eine bestimmte Zelle zurück...
	 */
	@Override
	public Object getValueAt(int row, int col) {

		// Each view row is translated through visibleRows to a position in tracks, e.g.
		// visibleRows {4, 9} shows tracks 4 and 9 as rows 0 and 1.
		Track2 iTrack = data.tracks.get(data.visibleRows[row]);

		if (TrackColumn.TITLE.index == col)
			return iTrack.title;
		else if (TrackColumn.ARTIST.index == col)
			return iTrack.artist;
		// LENGTH returns the track's size field; a column index outside the four TrackColumn
		// indices gets an empty string.
		if (TrackColumn.LENGTH.index == col)
			return iTrack.size;
		else if (TrackColumn.GENRE.index == col)
			return iTrack.genre;
		else
			return "";
   
	}
	



}
