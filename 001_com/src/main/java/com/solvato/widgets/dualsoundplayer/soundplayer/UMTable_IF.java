/*
 * Contract shared by tables that list archive files: the file archive, the player playlists, and
 * the wait, wish and black lists. It covers reading and adding tracks, hit-testing points against
 * rows and columns, converting row indexes between view and model, changing the selection, and
 * reordering rows by moving, shuffling or sorting. Several methods carry the names and parameter
 * types of Swing component methods, so a JTable subclass can satisfy them with its inherited
 * versions.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

public interface UMTable_IF {

	void addTrack(UMFileArchiveFile fileArchiveFile);

	UMFileArchiveFile[] getFiles();

	UMFileArchiveFile getFile(int i);

	int rowAtPoint(Point point);

	int getRowHeight();

	List<TableColumn> getColumns(boolean visibleOnly);

	int columnAtPoint(Point point);

	Point getLocation();

	void requestFocus();

	/**
	 * Uses the same name and signature as JTable's view-to-model conversion, so rows selected
	 * under sorting can be mapped back.
	 */
	int convertRowIndexToModel(int selectedRow);

	int convertRowIndexToView(int selectedRow);

	Point getLocationOnScreen();

	int indexOfFile(UMFileArchiveFile fileArchiveFile);

	Rectangle getBounds();

	int getWidth();

	void repaint();

	void fireTableDataChanged();

	void selectRow(int i);

	int getSelectedRow();

	void setScrollingEnabled(boolean b);

	void setSelectionEnabled(boolean b);

	void clearSelection();

	void selectAll();

	void removeSelectedRows();

	public void moveSelectionUp();

	public void moveSelectionDown();

	public void shuffleRows();

	void sortRows();

	void refresh();

	public boolean hasFocus();

	public ArrayList<PlayListFile> getPlayListFiles();

	void selectNextRow(boolean up);

	int getRowCount();

}
