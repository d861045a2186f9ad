package com.solvato.jukebox;

import com.solvato.id3.PlaylistNode2;
import com.solvato.id3.Track;

import java.io.File;
import java.util.ArrayList;

/**
 * Data source behind JukeboxManager; the manager forwards most calls here unchanged.
 */
public interface JukeboxBackend {
	
	PlaylistNode2 getRootGroup();
	ArrayList<? extends PlaylistNode2> getArtistGroups();
	ArrayList<? extends PlaylistNode2> getAlbumGroups();
	ArrayList<? extends Track> getFiles(PlaylistNode2 fileArchiveGroup);
	/**
	 * A negative maxFiles means the caller sets no limit.
	 */
	ArrayList<? extends Track> getFiles(PlaylistNode2 fileArchiveGroup, int maxFiles);
	ArrayList<? extends Track> getAllFiles();
	void addFile(Track faf);
	void removeFile(Track faf);
	void selectPlayer(int playerID);
	ArrayList<? extends Track> search(String searchKey);
	ArrayList<? extends PlaylistNode2> getGenreGroups();
	void refreshLibrary();
	/**
	 * addFile checks this before isDuplicate, and adds only if both allow it.
	 */
	boolean canAdd(Track faf);
	boolean isDuplicate(Track faf);
	void onWindowShown();
	byte[] getCover(Track track, int width, int height);
	File getCacheDir();
	void onPlaylistChanged();
	void onPlaylistCleared();
	void onBeforeClose();
	void onWindowHidden();
}
