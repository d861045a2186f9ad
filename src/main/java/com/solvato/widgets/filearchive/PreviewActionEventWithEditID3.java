package com.solvato.widgets.filearchive;

import com.solvato.widgets.dualsoundplayer.soundplayer.TableType;

import java.awt.event.ActionEvent;

/**
 * Preview event that also carries the affected file. rowViewIndex is a view row, not a model row.
 */
public class PreviewActionEventWithEditID3 extends ActionEvent
{
	/**Speichert das Model, dem dieses Event zugeordnet sein soll*/
	private TableType tableType;
	
	/**Speichert den ViewIndex*/
	public int rowViewIndex;
	
	/**Speichert das für das Event zugewiesene PLF*/
	public UMFileArchiveFile file;

	public PreviewActionEventWithEditID3(Object source, TableType tableType, UMFileArchiveFile file, int rowViewIndex)
	{
		super(source, (int)System.currentTimeMillis(), "previewTrack");
		this.tableType = tableType;
		this.file = file;
		this.rowViewIndex = rowViewIndex;
	}
}
