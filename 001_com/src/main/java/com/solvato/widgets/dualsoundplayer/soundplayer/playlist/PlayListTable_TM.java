/*
 * Table model that shows the files of a play list, caching them in files and reloading that list
 * from the play list whenever the data is refreshed. Observer updates and fireTableDataChanged
 * both reload the list and notify the table. Values are read by model column from each
 * PlayListFile. Ratings in column 12 are the only edits, and they are written through to the file
 * archive. fileChanged finds the matching row and refreshes only that row.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.Observable;
import java.util.logging.Level;

import javax.swing.table.JTableHeader;

public class PlayListTable_TM extends PlayListTable_TM_New {
	public PlayListTable_TM(DualSoundPlayer dualSoundPlayer, PlayList_IF playList, PlayListTable_AC table) {
		super(dualSoundPlayer, playList, table);
	}

	@Override
	public ArrayList<PlayListFile> getFiles()
	{
		return files;
	}

	@Override
	public void setHeader( JTableHeader tableHeader )
	{
		if( header != null )
			;
		header = tableHeader;
	}

	@Override
	public void update( Observable o, Object arg )
	{
		// The override of fireTableDataChanged reloads files from the play list before listeners
		// are told.
		fireTableDataChanged( );
	}

	@Override
	public int getRowCount( )
	{
		if( files == null )
			return 0;
		else
			return files.size( );
	}

	@Override
	public int getColumnCount( )
	{
		// Of these 27 columns, only those listed in getColumnName and getValueAt carry a name and
		// a value; the rest return an empty string.
		return 27;
	}

	@Override
	public String getColumnName( int column )
	{
		switch( column )
		{
		case 0:
			return columnNumber;
		case 3:
			return columnArtist;
		case 4:
			return columnTitle;
		case 5:
			return columnBpm;
		case 6:
			return columnDuration;
		case 9:
			return columnGenre;
		case 10:
			return columnAlbum;
		case 11:
			return columnTrack;
		case 12:
			return columnRating;
		case 13:
			return columnComments;
		case 26:
			return columnKey;

		default:
			return "";
		}
	}

	@Override
	public Class< ? > getColumnClass( int columnIndex )
	{
		// Declaring Integer and Double lets JTable choose number renderers, editors and sorting
		// for these columns.
		if( (columnIndex == 0) || (columnIndex == 12) || (columnIndex == 11) )
			return Integer.class;
		else if( columnIndex == 5 )
			return Double.class;
		else
			return Object.class;
	}

	@Override
	public boolean isCellEditable( int r, int c )
	{
		// Only the rating column is editable, matching the single case setValueAt handles.
		return c == 12;
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		PlayListFile file = getFile( rowIndex );
		if( file == null )
			return "";

		switch( columnIndex )
		{
		case 0:
			// Shows the row's view position plus one, so numbers follow the current sort; a model
			// row sorted to the top shows 1.
			return table.convertRowIndexToView( rowIndex ) + 1;
		case 3:
			return file.getArtist( );
		case 4:
			return file.getTitle( );
		case 5:
			return file.getBPM( );
		case 6:
			return file.getDuration( );
		case 9:
			return file.getGenreName( );
		case 10:
			return file.getAlbum( );
		case 11:
			return file.getTrack( );
		case 12:
			return file.getRating( );
		case 13:
			return file.getComments( );
		case 26:
			return file.getKey( );
		default:
			return "";
		}
	}

	@Override
	public void setValueAt( Object aValue, int rowIndex, int columnIndex )
	{
		if( columnIndex == 12 ) // Rating
		{
			PlayListFile file = getFile( rowIndex );
			if( aValue != null && file != null )
			{
				// The Integer cast relies on column 12 being declared Integer, so the editor
				// supplies an Integer.
				file.setRating( (Integer) aValue );
				// The changed rating is saved through the shared FileArchive instance.
				getFileArchive( ).updateFile( file );
			}
		}
	}

	@Override
	public void fileChanged( UMFileArchiveFile file )
	{
		if( file == null )
			return;

		// look up the row with a plain archive file copy
		if( file instanceof PlayListFile )
			file = UMFileArchiveFile.copyOf( file );

		try
		{
			// Matching uses equals between the stored files and the copy, and only the first match
			// is updated.
			int row = files.indexOf( file );
			if( row != -1 )
			{
				PlayListFile pfile = files.get( row );
				// The row keeps its own PlayListFile, updated in place, and only that row is
				// redrawn.
				pfile.updateFrom( file );
				files.set( row, pfile );
				fireTableRowsUpdated( row, row );
			}
		}
		catch( Exception e )
		{
			// Any failure during the update is logged as a warning and not passed on.
			logger.log( Level.WARNING, "", e );
		}
	}

	@Override
	public void fireTableDataChanged( )
	{
		// Reloading here keeps getRowCount and getValueAt in step with the play list before the
		// table queries them.
		files = playList.getFiles( );
		super.fireTableDataChanged( );
	}

	@Override
	public PlayListFile getFile( int row )
	{
		// Out-of-range rows give null, which getValueAt turns into an empty string.
		if( (row >= 0) && (row < files.size( )) )
			return files.get( row );
		else
			return null;
	}

	@Override
	public FileArchive getFileArchive( )
	{
		return FileArchive.getInstance( );
	}

	@Override
	public int indexOf( PlayListFile file )
	{
		return files.indexOf( file );
	}

}
