/*
 * Serves a playlist's files to a JTable. The rowFiles list, a field shared with the superclass, is
 * refilled from the playlist each time fireTableDataChanged runs, and every cell read, edit and
 * row lookup goes through it by model index. Observable updates reload the list through that same
 * path, while updateFile patches one row in place when an archive file changes. Of the 27 columns,
 * only those with a header return a value, and only the rating column can be edited, which writes
 * back into the PlayListFile.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.Observable;
import java.util.logging.Level;

import javax.swing.table.JTableHeader;

/**
 * Table model that combines the files of a {@link PlayList_IF} with the
 * metadata of {@link PlayListFile}s held in the {@link FileArchive}.
 *
 * @see PlayList_IF
 * @see PlayListFile
 * @see FileArchive
 */
public class PlayListTable_TM extends PlayListTable_TM_New
{

    public PlayListTable_TM(DualSoundPlayer dualSoundPlayer, PlayList_IF playList, PlayListTable_AC table) {
        super(dualSoundPlayer, playList, table);
    }

    @Override
    public ArrayList<PlayListFile> getRowFiles() {
        return rowFiles;
    }
    
    @Override
    public void setTableHeader(JTableHeader tableHeader) {
        if (this.tableHeader != null) {
        }
        this.tableHeader = tableHeader;
    }
    
    @Override
    public void update(Observable o, Object arg) {
        // The observable and its argument are ignored; the overridden fireTableDataChanged below
        // rereads the whole file list from the playlist before listeners are told.
        fireTableDataChanged();
    }
    
    @Override
    public int getRowCount() {
        // rowFiles stays null until the first reload from the playlist, so an unloaded model
        // reports zero rows.
        if (rowFiles == null) {
            return 0;
        } else {
            return rowFiles.size();
        }
    }
    
    @Override
    public int getColumnCount() {
        return 27;
    }

    
    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return headerNr;
            case 3:
                return headerArtist;
            case 4:
                return headerTitle;
            case 5:
                return headerBpm;
            case 6:
                return headerLength;
            case 9:
                return headerGenre;
			case 10:
                return headerAlbum;
            case 11:
                return headerTrack;
            case 12:
                return headerRating;
            case 13:
                return headerComments;
            case 26:
                return headerKey;
            default:
                return "";
        } 
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // JTable and its row sorter choose renderers and comparators by this class, so number,
        // track and rating sort numerically and BPM as a double, while every other column is
        // compared through its string form.
        if (columnIndex == 0 || columnIndex == 12 || columnIndex == 11) {
            return Integer.class;
        } else if (columnIndex == 5) {
            return Double.class;
        }
        return Object.class;
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        return c == 12;//only the rating column is editable
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        PlayListFile file = getFileAt(rowIndex); 
        if (file == null) {
            return "";
        }

        switch (columnIndex) {
            case 0:
                // The number follows the view order, not the model order: a model row that the
                // sorter shows first displays 1.
                return table.convertRowIndexToView(rowIndex)+1;
            case 3:
                return file.getArtist();
            case 4:
                return file.getTitle();
            case 5:
                return file.getBPM();
            case 6:
                return file.getFormattedLength();
            case 9:
                return file.getGenreName();
			case 10:
                return file.getAlbum();
            case 11:
                return file.getTrack();
            case 12:
                return file.getRating();
            case 13:
                return file.getComments();
            case 26:
                return file.getKey();
            default:
                return "";
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only the rating column reaches the file; edits to any other column are dropped.
        if (columnIndex == 12) {
			PlayListFile file = getFileAt(rowIndex);
            if (aValue != null && file != null) {
				// The cast holds because the column class is Integer, so the table's numeric
				// editor hands back an Integer.
				file.setRating((Integer)aValue);
				getFileArchive().isFileStored(file);
            }
		}
    }
	
	@Override
    public void updateFile(UMFileArchiveFile file) {
        if (file == null) {
            return;
        }
		if (file instanceof PlayListFile) {
			// A PlayListFile argument is swapped for the result of UMFileArchiveFile.copyOf before
			// the row lookup and the field copy below.
			file = UMFileArchiveFile.copyOf(file);
		}
        try {
            //find the row of the file in the playlist
            int row = rowFiles.indexOf(file);
            // indexOf matches through equals, so the archive file finds the playlist row it is
            // equal to; when no row matches, nothing changes and no event fires.
            if (row != -1) {
                PlayListFile pfile = rowFiles.get(row);
				// The row's own PlayListFile object is updated and kept, so the row's identity
				// stays the same and only one row is repainted.
				pfile.copyFromArchiveFile(file);
                rowFiles.set(row, pfile);
                fireTableRowsUpdated(row, row);
            }
        }
        catch (Exception ex) {
            // Failures while patching the row are logged as warnings and not passed on, so one bad
            // archive update cannot break the caller.
            logger.log(Level.WARNING, "", ex);
        }
    }

    @Override
    public void fireTableDataChanged() {
        // The list is reloaded before the superclass notifies listeners, so every listener already
        // reads the new files.
        rowFiles = playList.getFiles();
        super.fireTableDataChanged();
    }

    @Override
    public PlayListFile getFileAt(int row) {
        // An index outside the list returns null, and getValueAt turns that into an empty cell.
        if (row >= 0 && row < rowFiles.size()) {
            return rowFiles.get(row);
        } else {
            return null;
        }
    }

    @Override
    public FileArchive getFileArchive() {
        return FileArchive.getInstance();
    }
		
    @Override
    public int getRowOf(PlayListFile file) {
        // Gives the model index, or -1 when the file is not in the list, matching by equals.
        return rowFiles.indexOf(file);
    }
}
