/*
 * Declares what the player code needs from a file table. This covers looking up files by row and
 * by selection, hit-testing points and reading geometry, converting row indexes between view and
 * model, and moving the selection. It also covers commands that add, remove, delete or retag
 * files. Many methods share their signatures with Swing table and component methods, so an
 * implementation that extends a Swing table can satisfy those directly.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.table.TableColumn;

public interface UMTable_IF {

	public void fileHasChanged(UMFileArchiveFile file);

	public UMFileArchiveFile[] getSelectedFiles();

	public UMFileArchiveFile getFile(int row);

	public int rowAtPoint(Point point);

	public int getRowHeight();

	public List<TableColumn> getColumns(boolean visible);

	public int columnAtPoint(Point point);

	public Point getLocation();

	public void requestFocus();

	public int convertRowIndexToModel(int index2);

	public int convertRowIndexToView(int cursor);

	public Point getLocationOnScreen();

	public int getRowFromFile(UMFileArchiveFile file);

	public Rectangle getBounds();

	public int getWidth();

	public void repaint();

	public void fireTableDataChanged();

	public void selectRow(int cursor);

	public int getSelectedRow();

	public void removeAllFiles(boolean b);

	public void removeSelectedFiles(boolean b);

	public void deleteSelectedFiles();

	/**
	 * None of the ...ByFC methods take arguments, so the implementation must obtain the files or
	 * lists itself.
	 */
	public void addPlayListByFC();

	public void addFilesToPlayListByFC();

	public void addITunesMusicByFC();

	public void addCD();

	public void addITunesPlaylistsByFC();

	public void addDirToPlayListByFC();

	public void editID3TagsOfSelectedSoundFiles();

	public boolean hasFocus();

	public List<PlayListFile> getAllFilesAsList2();

	/**
	 * The boolean picks the direction to step the selection.
	 */
	public void selectNextRow(boolean up);

	public int getRowCount();
}
