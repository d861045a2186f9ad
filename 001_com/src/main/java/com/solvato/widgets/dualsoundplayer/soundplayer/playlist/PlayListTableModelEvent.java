/*
 * Extends the Swing table model event with the playlist files affected and the rows they occupy,
 * given either as a row list or as a map, so listeners such as PlayListTableModelListener can act
 * on the exact files. Which fields are set depends on the constructor. The four shortest
 * constructors leave files, rows and rowMap null, the one with five int-style arguments starts all
 * three empty, and the two collection constructors take the files plus one row form and derive the
 * first and last row from it.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.UMAbstractTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/** 
 * Contains information about modifications to a playlist table model.
 *
 */
public class PlayListTableModelEvent extends TableModelEvent
{
	
	private ArrayList<PlayListFile> files = null;
	
	private ArrayList<Integer> rows;
	
	/**
	 * Set only by the map constructor or by setRowMap; its values are row numbers.
	 */
	private HashMap<Integer, Integer> rowMap;
	
	public PlayListTableModelEvent(TableModel source)
	{
		super( source );
	}
	
	public PlayListTableModelEvent(TableModel source, int row)
	{
		super( source, row);
	}
	
	public PlayListTableModelEvent(TableModel source, int firstRow, int lastRow)
	{
		super( source, firstRow, lastRow );
	}
	
	public PlayListTableModelEvent(TableModel source, int firstRow, int lastRow,
	                               int column )
	{
		super( source, firstRow, lastRow, column );
	}
	
	public PlayListTableModelEvent(TableModel source, int firstRow, int lastRow,
	                               int column, int type )
	{
		super( source, firstRow, lastRow, column, type );
		// The collections start empty rather than null, so a caller of this form can fill them
		// through the getters.
		this.files = new ArrayList<PlayListFile>(0);
		this.rows = new ArrayList<Integer>(0);
		this.rowMap = new HashMap<Integer, Integer>(0);
	}


	/**
	 * For a map whose values are 5, 2 and 9, the event covers rows 2 to 9.
	 */
	public PlayListTableModelEvent(UMAbstractTableModel source,
			ArrayList<PlayListFile> files, HashMap<Integer, Integer> rows, int allColumns, int type )
	{

		// Needs a non-empty map. The first and last row are the lowest and highest values in the
		// map, and rows stays null.
		super( source, Collections.min(rows.values()), Collections.max(rows.values()),
			   allColumns, type );
		this.files = files;
		this.rowMap = rows;

	}
	
	

	public PlayListTableModelEvent(UMAbstractTableModel source,
                                   ArrayList<PlayListFile> files, ArrayList<Integer> rows, int allColumns, int type )
	{
		// The first and last elements become the event's row range, so the list must be non-empty
		// and is read as ascending: [3, 4, 7] gives rows 3 to 7. rowMap stays null with this form.
		super( source, rows.get(0), rows.get(rows.size()-1), allColumns, type );
		this.files = files;
		this.rows = rows;
	}

	public ArrayList<PlayListFile> getFiles()
	{
		return files;
	}

	public void setFiles(ArrayList<PlayListFile> files)
	{
		this.files = files;
	}

	public ArrayList<Integer> getRows()
	{
		return rows;
	}

	

	public HashMap<Integer, Integer> getRowMap()
	{
		return rowMap;
	}

	public void setRowMap(HashMap<Integer, Integer> updatedRows)
	{
		this.rowMap = updatedRows;
	}

	public void setRows(ArrayList<Integer> rows)
	{
		this.rows = rows;
	}
	
	
	
}
