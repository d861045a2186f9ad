/*
 * Carries the same previewTrack command and time-based id as PreviewActionEvent, plus the row's
 * UMFileArchiveFile and TableType. It extends ActionEvent directly rather than PreviewActionEvent,
 * so a listener must check each type separately.
 */
package com.solvato.widgets.filearchive;

import com.solvato.widgets.dualsoundplayer.soundplayer.TableType;

import java.awt.event.ActionEvent;

public class PreviewActionEventWithEditID3 extends ActionEvent {

	private int rowViewIndex;
	private UMFileArchiveFile file;
	private TableType tableType;

	public PreviewActionEventWithEditID3(Object source, TableType tableType, UMFileArchiveFile umfaf, int rowViewIndex) {
		super(source, (int) System.currentTimeMillis(), "previewTrack");
		this.rowViewIndex = rowViewIndex;
		this.file = umfaf;
		this.tableType = tableType;
	}

	public int getRowViewIndex() {
		return rowViewIndex;
	}

	public UMFileArchiveFile getFile() {
		return this.file;
	}

	public TableType getTableType() {
		return this.tableType;
	}

}
