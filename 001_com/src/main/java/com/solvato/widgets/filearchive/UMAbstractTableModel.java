/*
 * Base for table models that send their change notices as PlayListTableModelEvent. Subclasses
 * supply the rows, columns, values and file updates, and use these helpers to report removed,
 * updated or changed rows.
 */
package com.solvato.widgets.filearchive;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTableModelEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;

import javax.swing.table.AbstractTableModel;

public abstract class UMAbstractTableModel extends AbstractTableModel {
  @Override
  public abstract int getRowCount();
  @Override
  public abstract int getColumnCount();
  @Override
  public abstract Object getValueAt(int row, int column);
  public abstract void updateFileEntry(UMFileArchiveFile afsf);
  
  @Override
  public void fireTableDataChanged() {
    fireTableChanged(new PlayListTableModelEvent(this));
  }
  
  /**
   * Rows of -1 are dropped first, and nothing is fired if none remain.
   */
  public void fireRowsRemoved(ArrayList<PlayListFile> files, ArrayList<Integer> rows) {
    removeInvalidRows(rows);
    if (rows.size() > 0) {
      fireTableChanged(new PlayListTableModelEvent(this, files, 
          rows, -1, -1));
    }
  }
  
  /**
   * With no files or no valid rows it sends a whole-table change instead of a row event.
   */
  public void fireRowsUpdated(ArrayList<PlayListFile> files, ArrayList<Integer> rows) {
    removeInvalidRows(rows);
    if (files.size() > 0 && rows.size() > 0) {
      fireTableChanged(new PlayListTableModelEvent(this, files, 
          rows, -1, 1));
    } else {
      //changing to empty list or rows are invalid
      fireTableChanged(new PlayListTableModelEvent(this));
    }
  }
  
  /**
   * Removes through the iterator, which avoids a ConcurrentModificationException. The caller's
   * list is therefore changed in place, while other negative values stay.
   */
  protected void removeInvalidRows(ArrayList<Integer> rows) {
    Iterator<Integer> it = rows.iterator();
    while (it.hasNext()) {
      int row = it.next();
      if (row == -1) {
        it.remove();
      }
    }
  }
  
  /**
   * Wraps one file and one row into single-item lists for an update event.
   */
  public void fireRowUpdated(PlayListFile pf, int row) {
    ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
    files.add(pf);
    ArrayList<Integer> rows = new ArrayList<Integer>();
    rows.add(row);
    fireTableChanged(new PlayListTableModelEvent(this, files, rows, 
        -1, 1));
  }
  
  public void fireRowsChanged(ArrayList<PlayListFile> files, HashMap<Integer, Integer> rows) {
    fireTableChanged(new PlayListTableModelEvent(this, files, 
        rows, -1, 0));
  }

  public abstract void update(Observable obs, Object obj);
}
