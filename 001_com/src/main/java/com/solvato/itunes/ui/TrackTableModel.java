package com.solvato.itunes.ui;

import javax.swing.table.AbstractTableModel;

import com.solvato.itunes.library.ITunesLibrary;
import com.solvato.itunes.library.ITunesTrack;

/**
 * Converts an ITunesLibrary object into a TableModel, for use by JTable
 * objects.
 *
 * @see TrackColumn
 * @see ITunesLibrary
 */
public class TrackTableModel extends AbstractTableModel
{
    private ITunesLibrary library;
   /**
     * Creates a new TrackTableModel object using the specified column headers
     * and ITunesLibrary as the data source.
     *
     * @param library the data source
     * @param headers the column headers
     */
    public TrackTableModel(ITunesLibrary library, String[] headers)
    {
        // Overwrites displayName on the shared enum constants, affecting every model. headers must
        // have no more entries than TrackColumn has constants.
        for(int i = 0; i < headers.length; i++)
        {
            TrackColumn.values()[i].displayName = headers[i];
        }

        this.library = library;
    }

    /**
     * Creates a new TrackTableModel object with the default Column headers and
     * the ITunesLibrary as data source.
     *
     * @param library the data source
     */
    public TrackTableModel(ITunesLibrary library)
    {
        this.library = library;
    }

    /**
     * Returns the number of columns for the table.
     *
     * @return int
     */
    @Override
    public int getColumnCount()
    {
        // The column count follows the number of TrackColumn constants.
        return TrackColumn.values().length;
    }

    /**
     * Returns the track count.
     *
     * @return int
     */
    @Override
    public int getRowCount()
    {
        int trackCount = 0;

        // A null displayed-track array means zero rows.
        if(library.getDisplayedTracks() != null)
            trackCount = library.getDisplayedTracks().length;

        return trackCount;
    }

    /**
     * Returns the name of column ith.
     *
     * @param columnIndex the column index
     * @return The name of column
     */
    @Override
    public String getColumnName(int columnIndex)
    {
        return TrackColumn.values()[columnIndex].displayName;
    }

    /**
     * Returns the class of jth column.
     *
     * @param c the column index
     * @return the class of jth column.
     */
    @Override
    public Class getColumnClass(int c)
    {
        return TrackColumn.values()[c].valueType;
    }

    /**
     * Returns the library track represented by the 0-based row index.
     *
     * @param index the row index
     * @return the ITunesTrack.
     * @see ITunesTrack
     */
    private ITunesTrack getTrack(int index)
    {
        // The row indexes the displayed positions, which index the library track list. Example:
        // displayed [5, 2] makes row 0 track 5.
        return (ITunesTrack)library.getTracks().get(library.getDisplayedTracks()[index]);
    }

    /**
     * Returns the Data value for the cell.
     *
     * @param row the row index
     * @param col the column index
     * @return the cell data.
     */
    @Override
    public Object getValueAt(int row, int col)
    {
        ITunesTrack track = this.getTrack(row);

        // Columns are matched by TrackColumn index. An unknown column yields an empty string.
        if(TrackColumn.TITLE.index == col)
            return track.getTitle();
        else if(TrackColumn.ARTIST.index == col)
            return track.getArtist();
        else if(TrackColumn.LENGTH.index == col)
            return track.getLength();
        else if(TrackColumn.GENRE.index == col)
            return track.getGenre();
        else
            return "";
    }
}
