/*
 * Builds fixed sample data for the jukebox UI: placeholder groups for root, artists, albums and
 * genres, and numbered tracks with artist, title and a length of 120000. The only state is the
 * library list. addFile appends to it and sends the whole list to the JukeboxManager singleton,
 * which shows it in the file browser when a scene exists. The playlist callbacks forward to that
 * singleton, and search blocks the calling thread for two seconds before returning. The remaining
 * hooks do nothing.
 */
package com.solvato.jukebox;

import com.solvato.id3.TrackGroup;
import com.solvato.id3.Track;
import com.solvato.id3.GroupItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DemoJukeboxBackend implements JukeboxBackend {

	/**
	 * Grows by one track with each addFile, and the same list object is passed to enqueueFiles
	 * every time.
	 */
	private ArrayList<Track> library = new ArrayList<Track>();
	
	public DemoJukeboxBackend() {
	}

	@Override
	public TrackGroup getRootGroup() {
		
		// The root gets two child groups, and neither child has any tracks added here.
		TrackGroup root = new TrackGroup("Root");
		TrackGroup fag = new TrackGroup();
		fag.setName("60er Jahre");
		TrackGroup fag2 = new TrackGroup();
		fag2.setName("Schlager");
		root.addGroup(fag);
		root.addGroup(fag2);
		return root;
	}

	/**
	 * Returns a list of artists
	 */
	@Override
	public ArrayList<? extends TrackGroup> getArtistGroups() {
	    ArrayList<TrackGroup> artistGroups = new ArrayList<TrackGroup>();
	    // Yields ten groups, named "Artist 0" through "Artist 9".
	    for(int i = 0; i < 10; i++){
	    	TrackGroup group = new TrackGroup("Artist " + i);
	    	artistGroups.add(group);
	    }
	    return artistGroups;
	}

	@Override
	public ArrayList<? extends TrackGroup> getAlbumGroups() {
	    ArrayList<TrackGroup> albumsGroups = new ArrayList<TrackGroup>();
	    // Yields 1000 groups, named "Album 0" through "Album 999".
	    for(int i = 0; i < 1000; i++){
	    	TrackGroup group = new TrackGroup("Album " + i);
	    	albumsGroups.add(group);
	    }
	    return albumsGroups;
	}

	
	@Override
	public ArrayList<? extends Track> getFiles(TrackGroup fileArchiveGroup) {
		// -1 leaves the limit to the two-argument overload, which turns a negative value into 100.
		return getFiles(fileArchiveGroup, -1);
	}

	@Override
	public ArrayList<? extends Track> getFiles(TrackGroup fileArchiveGroup, int maxFiles) {
	    ArrayList<Track> files = new ArrayList<Track>();
		// After the negative case is mapped, the count is capped at 12. For example, maxFiles 5
		// gives 5 tracks, -1 gives 12, and 0 gives an empty list.
		if(maxFiles < 0)
			maxFiles = 100;
	    for(int i = 0; i < Math.min(12, maxFiles); i++){
	    	Track faf = new Track();
	    	faf.setArtist("Artist " + i);
	    	faf.setTitle("Title " + i);
	    	faf.setLength(120000);
	    	files.add(faf);
	    }
	    return files;
	}

	private void enqueueLibrary(){
		// Passes the field itself rather than a copy, so the manager receives the full accumulated
		// library.
		JukeboxManager.getInstance().enqueueFiles(library);
	}
	
	@Override
	public ArrayList<? extends Track> getAllFiles() {
	    ArrayList<Track> files = new ArrayList<Track>();
	    // Always 23 tracks, whatever has been added to the library.
	    for(int i = 0; i < 23; i++){
	    	Track faf = new Track();
	    	faf.setArtist("Artist " + i);
	    	faf.setTitle("Title " + i);
	    	faf.setLength(120000);
	    	files.add(faf);
	    }
	    return files;
	}

	@Override
	public void addFile(Track faf) {
		library.add(faf);
		enqueueLibrary();
	}

	@Override
	public void removeFile(Track faf) {
	}

	@Override
	public void selectPlayer(int playerID) {
	}

	@Override
	public ArrayList<? extends Track> search(String keyword) {
	    ArrayList<Track> files = new ArrayList<Track>();
	    // The condition draws a new random number on every pass, each in [0, 20). The loop stops
	    // at the first pass where i is not below that draw, so the result holds 0 to 19 tracks.
	    // Unlike getFiles, these tracks get no length.
	    for(int i = 0; i < (Math.random()*10000)%20; i++){
	    	Track faf = new Track();
	    	faf.setArtist("Artist " + i);
	    	faf.setTitle("Title " + i);
	    	files.add(faf);
	    }
	    try {
			// The sleep runs on whatever thread called search, so that thread is held for two
			// seconds.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// An interrupt is printed, and the tracks built so far are still returned.
			e.printStackTrace();
		}
	    return files;
	}
	
	@Override
	public ArrayList<? extends TrackGroup> getGenreGroups() {
	    ArrayList<TrackGroup> artistGroups = new ArrayList<TrackGroup>();
	    for(int i = 0; i < 10; i++){
	    	TrackGroup genre  = new TrackGroup("Genre " + i);
	    	artistGroups.add(genre);
	    }
	    return artistGroups;
	}

	@Override
	public void refreshLibrary() {
		
	}

	@Override
	public boolean canAdd(Track faf) {
		return true;
	}

	@Override
	public boolean isDuplicate(Track faf) {
		return false;
	}
	@Override
	public void onWindowShown() {
		
	}
	@Override
	public void onWindowHidden() {
		
	}

	@Override
	public byte[] getCover(Track fileArchiveFile, int width, int height) {
		return new byte[0];
	}

	@Override
	public File getCacheDir() {
		try {
			// createTempFile creates an empty file in the system temp directory on each call, and
			// only its parent directory is returned.
			return File.createTempFile("covercache", "").getParentFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The fallback is "cache", relative to the working directory, and it is created if absent.
		File f = new File("cache");
		if(!f.exists())
			f.mkdirs();
		return f;
	}

	@Override
	public void onPlaylistChanged() {
		// The manager reacts by stopping the file browser spinner and resuming the spectrum panel.
		JukeboxManager.getInstance().onPlaylistChanged();
	}
	@Override
	public void onPlaylistCleared() {
		JukeboxManager.getInstance().onPlaylistCleared();
	}

	@Override
	public void onBeforeClose() {}

}
