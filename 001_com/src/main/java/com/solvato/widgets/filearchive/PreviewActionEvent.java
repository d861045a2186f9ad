/*
 * Carries a table row's view index in an ActionEvent whose command is previewTrack and whose id is
 * the current time in milliseconds cut to an int.
 */
package com.solvato.widgets.filearchive;

import java.awt.event.ActionEvent;

public class PreviewActionEvent extends ActionEvent {
	
	private int rowViewIndex;

	public PreviewActionEvent(Object source, int rowViewIndex) {
		super(source, (int) System.currentTimeMillis(), "previewTrack");
		this.rowViewIndex = rowViewIndex;
	}
	
	public int getRowViewIndex() {
		return rowViewIndex;
	}

}
