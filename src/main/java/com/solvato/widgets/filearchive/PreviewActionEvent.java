package com.solvato.widgets.filearchive;

import com.solvato.main.controls.SolvaToListTable_AC;

import java.awt.event.ActionEvent;

/**
 * Sent to the table's previewTrack action. It carries the clicked row as a view index.
 */
public class PreviewActionEvent extends ActionEvent
{
	/**
	 * Erzeugt ein neues Preview-Event mit dem gegebenen Bezug und der ViewIndex des bearbeiteten Elements.
	 * @param source {@link SolvaToListTable_AC}
	 * @param rowViewIndex ViewIndex
	 */
	public PreviewActionEvent(SolvaToListTable_AC source, int rowViewIndex)
	{
		// The event id is the current millisecond time cut to 32 bits, so it can be negative.
		super(source, (int)System.currentTimeMillis(), "previewTrack");
		this.rowViewIndex = rowViewIndex;
	}

	public int rowViewIndex;
}
