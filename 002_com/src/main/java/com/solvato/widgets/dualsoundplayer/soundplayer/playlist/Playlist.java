/*
 * Holds the tracks of one numbered playlist in a PlaylistDao created for it and tells observers
 * about some changes. addFiles lists a directory, registers each file with the file archive's
 * default group and appends it. Clearing and removing also notify observers, whereas addTrack and
 * the insert and move methods change the store without notifying.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.model.MutableObservable;
import com.solvato.main.model.io.FileUtils;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TrackEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.logging.Logger;

/**
 * Playlist class <p/> The model class should not contain any GUI components or references
 */
public final class Playlist extends MutableObservable {

	private PlaylistDao trackStore;
	/**
	 * Identifies the playlist in log lines; set once by the constructor.
	 */
	private int index;

	private Logger logger = Logger.getLogger(getClass().getCanonicalName());

	public Playlist(int index) {
		this.index = index;
		this.trackStore = new PlaylistDao(this);
	}

	public final int getIndex() {
		return index;
	}

	private boolean appendTrack(TrackEntry track) {
		return trackStore.add(track);
	}

	public final boolean addFiles(File directory, boolean recursive) throws IOException {
		boolean retVal = false;
		ArrayList<File> files = null;

		// Directories in the returned list are skipped below; recursive is passed straight to the
		// listing.
		files = FileUtils.listFiles2(directory, recursive);
		ListIterator<File> j = files.listIterator();

		while (j.hasNext()) {

			File nextFile = j.next();
			if (!nextFile.isDirectory()) {

				// The track built here is appended even when adding it to the archive group
				// returns false, because the & on the next statement evaluates both sides.
				TrackEntry track = new TrackEntry(nextFile);

				// the result reflects the last added file only
				retVal = FileArchive.getInstance().addToDefaultGroup(track) & appendTrack(track);
			}
		}
		// eventually set changed
		if (retVal) {
			if (files != null) {
				logger.finest(" " + files.size() + " added to playerN-playlist " + getIndex());
			}
			// Observers are told once about the whole batch, and only if the last file succeeded;
			// with three files where only the third fails, nobody is notified.
			setChanged();
			notifyObservers();
		}
		return retVal;
	}

	public final void insertTrack(TrackEntry track, float trackIndex) {
		trackStore.insertAt(track, trackIndex);
	}

	public final void insertTrackAt(TrackEntry track, float trackIndex, int newIndex) {
		trackStore.moveTo(track, trackIndex, newIndex);
	}

	public final void addTrack(TrackEntry track) {
		// Unlike addFiles, no observers are notified here; AddFilesWorker adds tracks one at a
		// time through this method.
		if (trackStore.appendToEnd(track)) {
			logger.finest("File " + track + " added to db.");
		}
	}

	public final void insertTrackAtIndex(TrackEntry track, int index) {
		trackStore.moveToEnd(track, index);
	}

	public final boolean clearTracks() {
		boolean retVal = false;
		retVal = trackStore.clear();
		if (retVal) {
			setChanged();
			notifyObservers();
		}
		return retVal;
	}

	public final boolean storeTrack(TrackEntry track) {
		// Only checks whether the store contains the track; nothing is stored.
		return trackStore.contains(track);
	}

	public final ArrayList getTracks() {
		return trackStore.loadAll();
	}

	public final int getTrackCount() {
		return trackStore.count();
	}

	public final boolean removeTrack(TrackEntry track) {
		boolean bValue = false;
		bValue = trackStore.remove(track);
		if (bValue) {
			setChanged();
			notifyObservers();
		}
		return bValue;
	}

	public final boolean removeTracks(TrackEntry[] tracks) {
		boolean bValue = false;
		for (int i = 0; i < tracks.length; i++) {
			// bValue is overwritten on each pass, so only the last removal decides; removing [a,
			// b] where a is removed and b is not returns false and notifies nobody.
			bValue = trackStore.remove(tracks[i]);
		}
		if (bValue) {
			setChanged();
			notifyObservers();
		}
		return bValue;
	}

	public final void exportToFile(File file) throws IOException {
        PlaylistFile plFile = new PlaylistFile();
        plFile.save(getTracks(), file, 0);
	}
}
