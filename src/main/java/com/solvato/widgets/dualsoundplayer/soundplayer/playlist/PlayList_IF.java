/*
 * Declares the operations of one observable playlist of PlayListFile entries: adding, inserting,
 * moving and removing files, shuffling, and loading or saving, with subclasses supplying the
 * storage. The table model calls the mutators, then fires its own row events, and reads getFiles
 * back into its row list on each data change.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.model.UMObservable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Observable playlist. The table model registers as an observer and reloads all rows on any
 * notification.
 */
public abstract class PlayList_IF extends UMObservable {

	public abstract void shuffle(boolean withoutLoadedTracks);

	public abstract void shuffleKeepingLoaded();

	public abstract void save();

	public abstract int getPlayerSlot();

	public abstract int getPlaylistId();

	public abstract boolean addDirectoryContents(File dir, boolean recurse, boolean sort) throws IOException;

	public abstract boolean addFile(PlayListFile file);

	public abstract boolean addFileAtEnd(PlayListFile file);

	/**
	 * The table model calls this instead of removeFile when asked to remove as many files as
	 * getSize reports.
	 */
	public abstract boolean clear();

	public abstract boolean saveToIo();

	public abstract boolean containsFile(PlayListFile faf);

	public abstract boolean containsFileArchiveFile(UMFileArchiveFile faf);

	public abstract void insertFile(PlayListFile f, int index);

	/**
	 * Same contract as insertFile for a batch starting at playListInsertPosition.
	 */
	public abstract void insertFiles(ArrayList<PlayListFile> playListFiles, int playListInsertPosition);

	/**
	 * The table model keeps the returned list as its rows until the next data change, so row
	 * indices follow this list's order.
	 */
	public abstract ArrayList<PlayListFile> getFiles();

	public abstract int getSize();

	public abstract boolean removeFile(PlayListFile sf);

	public abstract boolean removeFileArchiveFile(UMFileArchiveFile file);

	public abstract void discardFile(PlayListFile faf);

	public abstract void transferFile(PlayListFile pFile, PlayList_IF playList);

	public abstract boolean removeFiles(ArrayList<PlayListFile> files);

	public abstract boolean removeFileArray(PlayListFile[] toRemove);

	public abstract void loadFromFile(File file) throws IOException;

	public abstract int indexOf(PlayListFile pf);

	/**
	 * The table model fires a reorder event only when this returns true, mapping the file's
	 * positionTable, read before the call, to rowTo.
	 */
	public abstract boolean moveFile(PlayListFile faf, int rowTo);

	public abstract boolean moveFiles(ArrayList<PlayListFile> playListFiles, int rowTo);

	public abstract boolean moveFileAt(int rowFrom, int rowTo);

	public abstract void saveAll();

	public abstract void reloadFromIo();

	public abstract void renumberFiles();

	/**
	 * Marks the playlist as changed; the next notification reaches the observers.
	 */
	public void markChanged() {
		setChanged();
	}
}
