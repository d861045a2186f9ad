package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.UMAbstractTableModel;

import java.util.Observer;

/**
 * Abstract base for playlist table models: subclasses give row and column counts and implement
 * Observer's update.
 */
public abstract class PlayListTable_TM_AC extends UMAbstractTableModel implements Observer {

	@Override
	public abstract int getRowCount();

	@Override
	public abstract int getColumnCount();

	protected PlayListTable_TM_AC() {

	}

}
