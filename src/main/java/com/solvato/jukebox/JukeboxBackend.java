/*
 * Defines the jukebox data-source contract: catalog groups (root, artist, album, genre), track
 * lists with an optional limit, search, adding and removing tracks with canAdd and isDuplicate
 * checks, cover image bytes and a cache directory. It also has lifecycle callbacks for window show
 * and hide, playlist changes and closing. JukeboxManager implements it by forwarding to another
 * implementation it holds.
 */
package com.solvato.jukebox;

import com.solvato.id3.TrackGroup;
import com.solvato.id3.Track;

import java.io.File;
import java.util.ArrayList;

public interface JukeboxBackend {
	
	TrackGroup getRootGroup();
	ArrayList<? extends TrackGroup> getArtistGroups();
	ArrayList<? extends TrackGroup> getAlbumGroups();
	ArrayList<? extends Track> getFiles(TrackGroup fileArchiveGroup);
	ArrayList<? extends Track> getFiles(TrackGroup fileArchiveGroup, int maxFiles);
	ArrayList<? extends Track> getAllFiles();
	void addFile(Track faf);
	void removeFile(Track faf);
	void selectPlayer(int playerID);
	ArrayList<? extends Track> search(String searchKey);
	ArrayList<? extends TrackGroup> getGenreGroups();
	void refreshLibrary();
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
