/*
 * Abstract base for play list table models, combining the archive table model with Observer.
 * Subclasses supply the row and column data, map between rows and PlayListFile objects, react to
 * changed archive files and expose their play list.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.UMAbstractTableModel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.Observer;

/**
 * <p>
 * The TableModel for the Playlist.
 * </p>
 * 
 */
public abstract class PlayListTable_TM_AC extends UMAbstractTableModel implements Observer
{

	@Override
	public abstract int getRowCount( );

	@Override
	public abstract int getColumnCount( );

	@Override
	public abstract Object getValueAt( int rowIndex, int columnIndex );

	public abstract PlayListFile getFile( int row );

	/**
	 * Counterpart of getFile, mapping a file back to its row.
	 */
	public abstract int indexOf( PlayListFile file );

	@Override
	public abstract void fileChanged( UMFileArchiveFile file );

	public abstract PlayList_IF getPlayList( );

	/**
	 * Protected, so only subclasses can build an instance.
	 */
	protected PlayListTable_TM_AC( )
	{}

}
