/*
 * Implements the backend with generated placeholder data so the UI can run without a real music
 * library. Every track or group list is built fresh on each call from numbered names such as
 * "Artist 3" or "Album 42". The only state is the waitlist: adding a track appends it and then
 * pushes the whole list to the JukeboxManager singleton. Playback, focus and cleanup callbacks do
 * nothing. The player start and stop methods just forward to that manager.
 */
package com.solvato.jukebox.main.controller;

import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class JukeboxManagerDummy implements JukeboxBackend {

	/**
	 * Grows only through addToWaitlistEnd, with no duplicate check, and is handed by reference to
	 * the manager after each add.
	 */
	private ArrayList<Track2> waitlist = new ArrayList<Track2>();
	
	@Override
	public TrackGroup getGroups() {
		TrackGroup group = new TrackGroup("Root");
		TrackGroup group1 = new TrackGroup();
		group1.setName("60er Jahre");
		TrackGroup group2 = new TrackGroup();
		group2.setName("Schlager");
		group.addGroup(group1);
		group.addGroup(group2);
		return group;
	}

	@Override
	public ArrayList<? extends TrackGroup> getArtists() {
		ArrayList<TrackGroup> artistGroups = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			TrackGroup artistGroup = new TrackGroup("Artist " + i);
			artistGroups.add(artistGroup);
		}
		return artistGroups;
	}

	@Override
	public ArrayList<? extends TrackGroup> getAlbums() {
		ArrayList<TrackGroup> albumsGroups = new ArrayList<>();
		for (int i = 0; i < 1000; i++) {
			TrackGroup artistGroup = new TrackGroup("Album " + i);
			albumsGroups.add(artistGroup);
		}
		return albumsGroups;
	}

	public ArrayList<? extends Track2> getFilesForGroup(TrackGroup fileArchiveGroup) {
		return getFilesForGroup(fileArchiveGroup, -1);
	}
	
	@Override
	public ArrayList<? extends Track2> getFilesForGroup(TrackGroup fileArchiveGroup, int topN) {
		ArrayList<Track2> files = new ArrayList<>();
		if (topN < 0)
			topN = 100;
		for (int i = 0; i < Math.min(12, topN); i++) {
			Track2 f = new Track2();
			f.setArtist("Artist "+i );
			f.setTitle("Title "+i);
			f.setLength(120000);
			files.add(f);
		}
		return files;
	}

	/**
	 * Sends the full list rather than just the new item, so the manager always receives the
	 * complete current waitlist.
	 */
	private void _fireWaitlistChanged() {
		JukeboxManager.getInstance().setWaitlistItems(waitlist);
	}
	
	@Override
	public ArrayList<? extends Track2> getAllFiles() {
		ArrayList<Track2> files = new ArrayList<>();
		for (int i = 0; i < 23; i++) {
			Track2 f = new Track2();
			f.setArtist("Artist "+i );
			f.setTitle("Title "+i);
			f.setLength(120000);
			files.add(f);
		}
		return files;
	}

	@Override
	public void addToWaitlistEnd(Track2 file) {
		waitlist.add(file);
		_fireWaitlistChanged();
	}

	@Override
	public void setCurrentPlayingTrack(Track2 file) {
	}

	public void setCurrentPlayerID(int jukeboxPlayerID) { 	}
	
	@Override
	public ArrayList<? extends Track2> search(String keyword) {
		ArrayList<Track2> files = new ArrayList<>();
		// The random bound is drawn again on every loop check, so the result holds between 0 and
		// 20 tracks and the count varies from call to call.
		for (int i = 0; i < Math.random()*10000%20; i++) {
			Track2 f = new Track2();
			f.setArtist("Artist "+i );
			f.setTitle("Title "+i);
			files.add(f);
		}
		// Blocks the calling thread for two seconds, so callers such as SearchService must run
		// this off the UI thread.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return files;
	}

	@Override
	public ArrayList<? extends TrackGroup> getGenres() {
		ArrayList<TrackGroup> artistGroups = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			TrackGroup artistGroup = new TrackGroup("Genre " + i);
			artistGroups.add(artistGroup);
		}
		return artistGroups;
	}

	@Override
	public void hideJukeBoxEvent() {	}

	@Override
	public boolean checkPlayableFile(Track2 fileArchiveFile) {
		return true;
	}

	@Override
	public boolean inWaitList(Track2 fileArchiveFile) {
		return false;
	}

	@Override
	public void ensureUMJukeBoxState() { }

	@Override
	public void fireFocusGained() { }

	@Override
	public byte[] getResampledCoverRGB(Track2 fileArchiveFile, int width, int height) {
		return new byte[0];
	}

	@Override
	public File getCoverCacheDirectory() {
		try {
			// Creating a temp file just to take its parent yields the system temp directory, and
			// it leaves an empty "covercache" file behind there.
			return File.createTempFile("covercache", "").getParentFile();
		} catch (IOException e) {
			e.printStackTrace();
			// If the temp file cannot be created, a relative "cache" directory under the working
			// directory is used and created on demand.
			File dir = new File("cache");
			if (!dir.exists())
				dir.mkdirs();
			return dir;
		}
	}

	public void setActualPlayerStopped() {
		JukeboxManager.getInstance().setActualPlayerStopped();
	}

	public void setActualPlayerStarted() {
		JukeboxManager.getInstance().setActualPlayerStarted();
	}

	@Override
	public void clean() {	}

}
