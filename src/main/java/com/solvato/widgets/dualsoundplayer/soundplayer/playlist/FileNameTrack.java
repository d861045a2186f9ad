/*
 * Supplies RenamableTrack tag values taken only from a file name: the text before the first hyphen
 * is the artist, and the text between that hyphen and the next dot is the title. Album, comment
 * and year are always empty and ignore writes. The artist and title setters change only the
 * in-memory value and log a not-implemented message.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.io.File;
import java.util.logging.Logger;

/**
 * Track whose artist and title are taken from its file name ("artist-title.ext").
 */
public final class FileNameTrack implements RenamableTrack {

	private String artist;
	private String title;
	private String path;
	private File file;
	private Logger logger;

	
	@Override
	public final String getAlbum() {
		return "";
	}
	@Override
	public final void setAlbum(String album) {
		// do nothing
	}
	public FileNameTrack(String path) {
		logger = Logger.getLogger(getClass().getName());
		artist = "";
		title = "";
		this.path = path;
		try {
			file = new File(path);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Artist and title are derived here only; later setters never re-read the file name.
			parseArtist();
			parseTitle();
		}	
	}
	/**
	 * "Band-Song.mp3" gives "Band"; without a hyphen the whole name, extension included, becomes
	 * the artist.
	 */
	private void parseArtist() {
		artist = file.getName();
		int index = artist.indexOf("-");
		if (index >= 0) {
			artist = artist.substring(0, index);
		}
	}
	/**
	 * "Band-Song.mp3" gives "Song" and "A-B-C.mp3" gives "B-C"; a name with no hyphen is kept
	 * whole, so "Song.mp3" stays "Song.mp3".
	 */
	private void parseTitle() {
		title = file.getName();
		int index = title.indexOf("-");
		if (index >= 0) {
			title = title.substring(index + 1);
			index = title.indexOf(".");
			if (index >= 0) {
				title = title.substring(0, index);
			}
		}
	}
	@Override
	public final String getArtist() {
		return artist;
	}
	@Override
	public final void setArtist(String artist) {
		this.artist = artist;
		logNotImplemented();
	}
	private void logNotImplemented() {
		logger.info("Not implemented yet.");
	}
	@Override
	public final String getComment() {
		return "";
	}
	@Override
	public final void setComment(String comment) {
		// do nothing
	}
	@Override
	public final String getTitle() {
		return title;
	}
	@Override
	public final void setTitle(String title) {
		this.title = title;
		logNotImplemented();
	}
	@Override
	public final String getYear() {
		return "";
	}
	@Override
	public final void setYear(String year) {
		// do nothing
	}
	@Override
	public final boolean applyFileName() {
		// When the stored path already equals the file's absolute path, nothing is renamed;
		// otherwise the result is that of File.renameTo.
		if (path.equals(file.getAbsolutePath())){
			//path probably already set, so just return true 
			return true;
		}else{
			return file.renameTo(new File(path));
		}
	}
	public final void setGenre(String genre) {
		logger.info("Not yet implemented");
	}
	/**
	 * Always returns 0 after logging.
	 */
	public final float getReplayGain() {
		logger.info("Not yet implemented");
		return 0f;
	}
}
