package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.model.UMObservable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Observable playlist. The table model registers as an observer and reloads all rows on any
 * notification.
 */
public abstract class PlayList_IF extends UMObservable {

	public abstract boolean addArchiveFile(UMFileArchiveFile singleFile);

	public abstract boolean swapFiles(int fileAIndex, int fileBIndex);

	public abstract boolean addFile(PlayListFile sf);

	public abstract void clearAll();

	public abstract int getCurrentIndex();

	public abstract void placeFile(PlayListFile file, int index);

	public abstract void setModified(boolean b);

	public abstract List<PlayListFile> getFiles();

	public abstract int getFileCount();

	public abstract int getPlayCount();

	/**
	 * The table fires its reorder event only when this returns true.
	 */
	public abstract boolean insertFile(PlayListFile f, int index);

	public abstract void resetPlayOrder();

	public abstract boolean removeFile(PlayListFile sf);

	public abstract void refreshFile(PlayListFile sf);

	public abstract boolean removeArchiveFile(UMFileArchiveFile singleFile);

	public abstract void loadFromFile(File wplFile) throws IOException;

	public abstract boolean removeAll();

	public abstract boolean save();

	/**
	 * Same contract as insertFile for a batch starting at tableInsertPosition.
	 */
	public abstract boolean insertFiles(List<PlayListFile> playListFiles, int tableInsertPosition);
}
