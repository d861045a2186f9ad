/*
 * Moves audio tag fields between an archive file entry and a tag handler from TagHandlerFactory,
 * and fills CD info from FreeDB. readTags copies tag values into the entry. When no handler can be
 * made, or when artist or title are empty, it falls back to a WaveTag built from the file.
 * writeTags copies the entry back into a new handler and saves it, queues failed saves in the GUI,
 * and then deletes leftover ".new" siblings. One lazily created instance keeps the set of video
 * extensions between calls.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.HC_Persistence;
import com.esotericsoftware.wildcard.Paths;
import com.solvato.id3.AudioTag;
import com.solvato.id3.TagHandlerFactory;
import com.solvato.id3.WaveTag;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.ApplicationModel;
import com.solvato.preferences.SystemPreferences;
import com.zeddware.jfreedb.FreedbConnector;
import com.zeddware.jfreedb.FreedbException;
import com.zeddware.jfreedb.bo.FreedbQueryMatch;
import com.zeddware.jfreedb.bo.FreedbRecord;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

public class TagManager {

	private static TagManager instance;

	private Logger logger = Logger.getLogger(getClass().getName());
	private SystemPreferences prefs = SystemPreferences.getInstance();
	private AbstractSet<String> videoFileTypes;


	private TagManager() {

	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized TagManager getInstance() {
		if (instance == null) {
			instance = new TagManager();
		}
		return instance;
	}

	/**
	 * URL-decodes with UTF-8, so "%20" and "+" both become a space; returns "-" if the charset is
	 * rejected.
	 */
	public static String  convertToURF8(String s){


	    String out = null;
	    String code = "UTF-8";

	    try {
	    out = URLDecoder.decode(s,code);
	    } catch (UnsupportedEncodingException e) {
	    	e.printStackTrace();
	    	out = "-";
	    }
	    return out;
	}



	/**
	 * Returns true without reading when the entry has no existing local file; CD tracks and
	 * entries that are not regular files are skipped and give false.
	 */
	public boolean readTags(UMFileArchiveFile file) {
		if( !file.isLocalFileExisting()) {
			return true;
		}

		boolean succ = false;
		if( file.getFileOnDisk().isFile() && !file.isCdTrack()) {

			AudioTag umid3Tag = null;
			umid3Tag = createUMID3Tag(file.getPath2());
			// Either no handler fits this format or reading failed; a WaveTag over the file on
			// disk still supplies an artist and a title.
			if (umid3Tag == null) {
				logger.info("Couldn't read id3 tags of file " + file + " => parse filepath for artist and title...");
				umid3Tag = new WaveTag(file.getFileOnDisk());
			}

			// Created at most once, on the first empty artist or title, and reused for the other.
			WaveTag wavTag = null;

			String artist = umid3Tag.getArtist();
			if (artist != null && artist.length() > 0)
				file.setArtist(artist);
			else {
				if (wavTag == null)
					wavTag = new WaveTag(file.getPath2());
				file.setArtist(wavTag.getArtist());
			}

			String title = umid3Tag.getTitle();
			if (title != null && title.length() > 0)
				file.setTitle(title);
			else {
				if (wavTag == null)
					wavTag = new WaveTag(file.getPath2());
				file.setTitle(wavTag.getTitle());
			}

			String version = umid3Tag.getVersion();
			// Version is copied only when non-empty, while album and the text fields after it also
			// accept empty strings; only null keeps the entry's old value.
			if (version != null && version.length() > 0)
				file.setVersion(version);


			String album = umid3Tag.getAlbum();
			if (album != null)
				file.setAlbum(album);

			String comments = umid3Tag.getComments();
			if (comments != null)
				file.setComments(comments);

			String composer = umid3Tag.getComposer();
			if (composer != null)
				file.setComposer(composer);

			String year = umid3Tag.getYear();
			if (year != null)
				file.setYear(year);

			String genre = umid3Tag.getGenreName();
			if (genre != null)
				file.setGenreName(genre);

			String key = umid3Tag.getKey();
			if( key != null) {
				file.setKey(key);
			}

			// BPM, track numbers and replay gain are copied without checks and overwrite what the
			// entry held.
			double bpm = umid3Tag.getBPM();
			file.setBPM(bpm);

			file.setTrackNo(umid3Tag.getTrackNo());
			file.setTracksTotal(umid3Tag.getTracksTotal());

			file.setReplayGain(umid3Tag.getReplayGain());

			// get length and bit rate
			long length = 0;
			if (length <= 0) {
				// if length couldn't be determined, ask the application model
				length = ApplicationModel.getInstance().getLength(file.getPath2());
			}
			file.setLength(length);
			file.setBitrate(umid3Tag.getBitrate());

			// A rating the user set on the entry takes priority over the one stored in the tag.
			if( !file.hasCustomRating() && umid3Tag.getRating() != null) {
				file.setRating(umid3Tag.getRating());
			}

			// Fetched once and then cached; an empty set is used when the model returns null, so
			// the contains check below needs no null test.
			if( videoFileTypes == null) {
				videoFileTypes = ApplicationModel.getInstance().getVideoFileTypes();
				if( videoFileTypes == null) {
					videoFileTypes = new HashSet<String>();
				}
			}
			String extension = HC_Persistence.getExtension(file.getPath2());
			if( extension != null && videoFileTypes.contains(extension)) {
				// Files with a video extension get a bar count of one.
				file.setBars(1);
			}

			file.setMeter(umid3Tag.getMeter());
			file.setDanceStyle(umid3Tag.getDanceStyle());

			file.setLastPlayed(umid3Tag.getLastPlayed());

			// Keeps the handler on the entry after all fields are copied.
			file.setTagHandler(umid3Tag);
		}

		return succ;

	}



	/**
	 * Does nothing unless CDDB reading is enabled. Each match is read in turn and overwrites the
	 * disc and track fields, so the last match decides the result.
	 */
	public void readCDTagsFromFreeDB(UMCDInfo umCDInfo) {
		if( !prefs.isReadFromCDDB()) return;
		logger.info("readCDTags");
		FreedbConnector freeDB = new FreedbConnector("user", "www.sounddeck.example", "SoundDeck", "3");
		try {
			// Connect
			boolean succ = freeDB.connect();
			if( !succ) {
				return;
			}
			// Query
			List<FreedbQueryMatch> qry = freeDB.query(umCDInfo.getDiscId(), umCDInfo.getTrackCount(), umCDInfo.getTrackOffsets(),
					 (int)umCDInfo.getDiscLength());
			logger.info("freedb query = " + qry);
			if( qry == null) {
				logger.info("No FreeDB item found for cddb query = " + umCDInfo.getCddbQuery());
				return;
			}
			// Read
			FreedbRecord r;
			for( FreedbQueryMatch match : qry) {
				String genre = match.getCategory();
				r = freeDB.read(genre, match.getDiscId() );
				String discTitle = r.getDiscTitle();
				// A disc title such as "Artist/Album" splits into artist "Artist" and title
				// "Album"; with no slash, both fields get the whole title.
				String[] artistAndTitle = discTitle.split("/");
				umCDInfo.setArtist(artistAndTitle[0]);
				umCDInfo.setTitle(artistAndTitle.length > 1 ? artistAndTitle[1] : artistAndTitle[0]);
				umCDInfo.setGenre(r.getGenre());
				umCDInfo.setSubmittedVia(r.getSubmittedVia());
				umCDInfo.setRevision(String.valueOf(r.getRevision()));
				// get disc length
				int time = r.getDiscLength();
				umCDInfo.setDiscLength((long)time);
				String year = r.getYear();
				umCDInfo.setYear(year);
				String[] tracks = r.getTrackTitles();
				ArrayList<UMCDTrack> umcdTracks = umCDInfo.getTracks();
				UMCDTrack file;
				// Tracks are matched by index, so the CD info must hold at least as many tracks as
				// the record has titles.
				for( int i=0 ; i<tracks.length ; i++ ) {
					file = umcdTracks.get(i);
					file.setTitle(tracks[i]);
					file.setArtist(umCDInfo.getArtist());
					file.setYear(year);
					file.setGenreName(genre);
					file.setAlbum(discTitle);
				}
			}
		} catch( FreedbException e) {
			logger.info("Couldn't read from cddb. Maybe no internet connection");
		}finally {
			// Runs after an early return or a FreeDB error as well, so the connection is closed on
			// every path.
			try {
				freeDB.disconnect();
			} catch( FreedbException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	/**
	 * Any exception from the factory is logged at INFO and turned into null, so callers test for
	 * null instead of catching.
	 */
	public AudioTag createUMID3Tag(String path) {
		AudioTag umid3Tag = null;
		try {
			umid3Tag = TagHandlerFactory.forPath(path);
		} catch (Exception e) {
			logger.log(Level.INFO, "Couldn't read id3 tag of file = " + path + " / MSG=" + e.getMessage());
		}
		return umid3Tag;
	}


	public boolean writeTags(UMFileArchiveFile file) {
		return writeTags(file, true);
	}

	/**
	 * Returns false at once when no handler can be created, and then skips the ".new" cleanup;
	 * otherwise it returns the result of the save.
	 */
	public boolean writeTags(UMFileArchiveFile file, boolean addToID3CheckingQueueOnError) {

		boolean succ = false;

		AudioTag tag = createUMID3Tag(file.getPath2());

		if (tag != null) {
			tag.setArtist(file.getArtist());
			tag.setTitle(file.getTitle());
			tag.setAlbum(file.getAlbum());
			tag.setVersion(file.getVersion());
			tag.setComments(file.getComments());
			tag.setYear(file.getYear());
			tag.setBPM(file.getBPM());
			tag.setReplayGain(file.getReplayGain());
			tag.setTrack(file.getTrack());
			tag.setTracksTotal(file.getTracksTotal());
			tag.setTrackNo(file.getTrackNo());
			tag.setGenreName(file.getGenreName());
			tag.setRating(file.getRating());
			tag.setMeter(file.getMeter());
			tag.setDanceStyle(file.getDanceStyle());
			tag.setLastPlayed(file.getLastPlayed());
			tag.setComposer(file.getComposer());
			// A null key is written as an empty string so that the stored key is cleared.
			if( file.getKey() != null) {
				tag.setKey(file.getKey());
			} else {
				tag.setKey("");
			}

			try {
				succ = tag.saveID3Tag();
			} catch (Exception e) {
				logger.info(String.format("ID3-Tags could not be saved. File: %s", file.getFileOnDisk()));
			}

			if (!succ) {
				logger.info("Couldn't save id3 tag, maybe file is in use.");
				// if couldn't save -> add to the ID3 saving queue
				if( addToID3CheckingQueueOnError) {
					logger.info("add file "+file.getPath2()+" to saving queue.");
					SolvaTo_GUI.getInstance().addToID3SavingQueue(file);
				}
			}
		}else{
			return false;
		}

		checkForNewFiles (file);
		return succ;
	}

	/**
	 * Deletes files next to the entry whose names are its base name plus digits plus ".new"; for
	 * "song.mp3" this matches "song12.new". Pattern.quote makes regex characters in the name match
	 * literally. Files that can't be deleted now are marked for deletion on exit, and any
	 * exception is logged, not thrown.
	 */
	public void checkForNewFiles (UMFileArchiveFile file){
		try{
			final File parentDir = file.getFile().getParentFile();
			if (parentDir != null){
				final String regex = Pattern.quote(FilenameUtils.getBaseName(file.getFile().getAbsolutePath())) + "\\d+\\.new";

				final Paths paths = new Paths();
				paths.regex(parentDir.getAbsolutePath(), new String[] { regex });
				final File[] files = paths.getFiles();
				if (files != null){
					for (final File f : files){
						if (!f.delete()){
							f.deleteOnExit();
						}
						logger.info(String.format("NEW file deleted. File: %s", f.getAbsolutePath()));
					}
				}
			}
		}catch (final Exception e){
			logger.log(Level.WARNING, "", e);
		}
	}
}
