/*
 * Adapts a list of playlist files to a 27-column table model in which only some column indexes
 * carry data and the rest show blank names and values. Rows come from playListFiles, which is
 * reloaded from playListSource whenever fireTableDataChanged runs, including on each Observable
 * update. Only the rating column is editable: an edit is written to the file and then handed to
 * FileArchive. updateFile merges new data into the matching row and refreshes only that row.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.List;
import java.util.Observable;
import java.util.logging.Level;

public class PlayListTable_TM extends PlayListTable_TM_New {

	
	@Override
	public final List<PlayListFile> getPlayListFiles() {
		return playListFiles;
	}

	@Override
	public void update(Observable o, Object arg) {
		fireTableDataChanged();
	}

    @Override
	public int getRowCount() {
		if (playListFiles == null) {
			return 0;
		} else {
			return playListFiles.size();
		}
	}

	@Override
	public int getColumnCount() {
		// Indexes without a case in getColumnName or getValueAt fall through to the blank default.
		return 27;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case 0:
				return rowNumberColumnName;
			case 3:
				return artistColumnName;
			case 4:
				return titleColumnName;
			case 5:
				return bpmColumnName;
			case 6:
				return keyColumnName;
			case 9:
				return genreColumnName;
			case 10:
				return albumColumnName;
				case 11:
				return column11ColumnName;
			case 12:
				return ratingColumnName;
			case 13:
				return commentsColumnName;
			case 26:
				return keyNameColumnName;
			default:
				return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Reporting Integer and Double lets a row sorter compare these columns as numbers instead
		// of as text.
		if((columnIndex == 0) || (columnIndex == 12) || (columnIndex == 11)){
			return Integer.class;
		} else if(columnIndex == 5){
			return Double.class;
		} else {
			return Object.class;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// only the rating column can be edited
		if(columnIndex == 12) return true;
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		PlayListFile plf;
		// A row outside the list shows blanks instead of throwing.
		if((plf = getFileAt(rowIndex)) == null) return "";
		
		switch (columnIndex) {
			case 0:
				// Shows the 1-based view position after sorting, so if model row 4 is sorted to
				// the top it displays 1.
				return rowSorter.convertRowIndexToView(rowIndex) + 1;
			case 3:
				return plf.getArtist();
			case 4:
				return plf.getTitle();
			case 5:
				return plf.getBPM();
			case 6:
				return plf.v();
			case 9:
				return plf.getGenreName();
			case 10:
				return plf.getAlbum();
			case 11:
				return plf.d();
			case 12:
				return plf.getRating();
			case 13:
				return plf.getComments();
			case 26:
				return plf.getKey();
			default:
				return "";
		}
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if(columnIndex == 12){
			PlayListFile plf = getFileAt(rowIndex);
			if(aValue != null && plf != null){
				// The cast relies on the rating column holding Integer values, as getColumnClass
				// reports; null edits are ignored.
				plf.setRating((Integer) aValue);
				FileArchive.a().e(plf);
			}
		}
	}

	@Override
	public final void updateFile(UMFileArchiveFile file) {
        if(file == null) return;
		if(file instanceof PlayListFile){
			file = UMFileArchiveFile.getDClone(file);
		}
        try {
            // indexOf matches by equals; a file that is not in the list gives -1 and is skipped,
            // and any exception is logged, not rethrown.
            int row = playListFiles.indexOf(file);
            if (row != -1) {
                 ((PlayListFile) playListFiles.get(row)).a(file);
                 playListFiles.set(row, (PlayListFile) playListFiles.get(row));
                 fireTableRowsUpdated(row, row);
            }
        } catch(Exception e) {
           logger.log(Level.WARNING, "", e);
        }
	}

	
    @Override
	public void fireTableDataChanged() {
        // The list is reloaded before listeners are notified, so their row counts and values come
        // from the new list.
        playListFiles = playListSource.g();
    	super.fireTableDataChanged();
    }

    @Override
	public final PlayListFile getFileAt(int row) {
		if(row >= 0 && row < playListFiles.size()) return playListFiles.get(row);
		else return null;
	}

    @Override
    public final int getRowIndex(PlayListFile plf){
        // Returns -1 when the file is not present.
        return playListFiles.indexOf(plf);
    }
}
