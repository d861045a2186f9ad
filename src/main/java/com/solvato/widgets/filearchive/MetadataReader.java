/*
 * Fills TrackEntry and CD query objects with metadata and writes track fields back to audio files.
 * readTags reads a file's tag through AudioFileTags, falls back to FileNameTrack for a missing
 * tag, artist or title, and adds the computed song length. readCdTags, when the preferences allow
 * it, queries freedb and copies disc and track details into the query and its tracks. writeTags
 * copies six fields onto the file's tag and returns the result of applyFileName.
 */
package com.solvato.widgets.filearchive;

import com.solvato.model.PlayerManager;
import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.cdplayer.CddbQueryResult;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.AudioFileTags;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.FileNameTrack;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.RenamableTrack;
import com.zeddware.jfreedb.FreedbConnector;
import com.zeddware.jfreedb.FreedbException;
import com.zeddware.jfreedb.bo.FreedbQueryMatch;
import com.zeddware.jfreedb.bo.FreedbRecord;

import entagged.audioformats.exceptions.CannotReadException;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Main class for handling read/write id3 tag operations.
 * Also query cddb from freedb.
 * Missing artist and title are completed from the file name.
 */
public final class MetadataReader {
	private static MetadataReader instance;
  private Logger logger;
	private AppPreferences preferences;

  /**
   * Synchronized so concurrent first calls still create only one instance.
   */
  public static synchronized MetadataReader getInstance() {
		if (instance == null)
			instance = new MetadataReader();

		return instance;
	}

	private MetadataReader() {
    logger = Logger.getLogger(getClass().getName());
		preferences = AppPreferences.getInstance();
  }

  /**
   * Read file tag info.
   * Complete missing artist and title from file name info.
   * @param file file to read from.
   * @return false.
   */
	public final boolean readTags(TrackEntry file) {
		// Stays false on every path of this method.
		boolean result = false;

    // Only existing files whose path does not start with "cd" are read; for others the entry is
    // left unchanged.
    if (file.getFile().exists() && file.getPath().indexOf("cd") != 0) {
  		RenamableTrack tag = null;
			FileNameTrack fnTrack = null;
      tag = readTagFile(file.getPath());

      // An unreadable tag yields null, so the file name then supplies the fields.
      if (tag == null)
        tag = new FileNameTrack(file.getPath());

      String artist = tag.getArtist();

  		if (artist != null && !artist.equals("")) {
        file.setArtist(artist);
      } else {
  			fnTrack = new FileNameTrack(file.getPath());
        file.setArtist(fnTrack.getArtist());
      }

      String title = tag.getTitle();

      if (title != null && !title.equals("")) {
        file.setTitle(title);
      } else {
			  // fnTrack is created at most once and shared by the artist and title fallbacks.
			  if (fnTrack == null)
 				  fnTrack = new FileNameTrack(file.getPath());

        file.setTitle(fnTrack.getTitle());
      }

      String entry;
      entry = tag.getAlbum();
      // A null album, comment or year leaves the entry's existing value, which defaults to an
      // empty string.
      if (entry != null)
        file.setAlbum(entry);

      entry = tag.getComment();
      if (entry != null)
        file.setComment(entry);

      entry = tag.getYear();
      if (entry != null)
        file.setYear(entry);

      file.setVolume(tag.getReplayGain());

		  file.setLength(PlayerManager.calcSongLength(file.getPath()));
    }

		return result;
	}

  public final void readCdTags(CddbQueryResult qry) {
    System.out.println("readCDTags");
    if (preferences.isReadFromCddb()) {
      FreedbConnector freedb = new FreedbConnector("deck", "www.deck-vendor.example", "DeckApp", "2");
      try {
        boolean connected = freedb.connect();
        if (!connected) {
          return;
        }

        // Each match returned is read in turn and writes into the same query, so the last match's
        // data is what remains.
        List results = freedb.query("cddb query "+qry.getQuery());
        System.out.println("qry = "+results);
        if (results == null) {
          logger.info("No FreeDB item found for cddb query = "+qry.getQuery());
          return;
        }
        for (Iterator iterator = results.iterator(); iterator.hasNext();) {
          FreedbQueryMatch fqm = (FreedbQueryMatch)iterator.next();

          String category = fqm.getCategory();
          FreedbRecord record = freedb.read(category, fqm.getDiscId());
          String albumTitle = record.getDiscTitle();
          // The disc title is expected as "artist/title": part 0 becomes the artist and part 1 the
          // title, while each track's album keeps the whole string.
          String[] albumLabels = albumTitle.split("/");
          qry.setArtist(albumLabels[0]);
          qry.setTitle(albumLabels[1]);

          qry.setGenre(record.getGenre());
          String startTrack = record.getSubmittedVia();
          String revision = String.valueOf(record.getRevision());

          qry.setLength(record.getDiscLength());
          String year = record.getYear();
          qry.setYear(year);

          String[] trackTitles = record.getTrackTitles();
          for (int i = 0; i < trackTitles.length; i++) {
            // Tracks are matched by index, so the query must hold at least as many tracks as the
            // record has titles.
            TrackEntry track = (TrackEntry)qry.getTracks().get(i);

            track.setTitle(trackTitles[i]);
            track.setArtist(qry.getArtist());
            track.setYear(year);

            track.setCategory(category);
            track.setAlbum(albumTitle);
          }
        }
      } catch(FreedbException ffe) {
        // A freedb failure is logged and ends the lookup; fields already set on the query stay.
        logger.info("Couldn't read from cddb. Maybe no internet connection");
        return;
      }
    }
  }

	private RenamableTrack readTagFile(String path) {
		AudioFileTags tagFile = null;

    // Returns null after logging at INFO level when the file's tag can't be read.
    try {
      tagFile = new AudioFileTags(path);
		} catch(CannotReadException cre) {
      logger.log(Level.INFO, "Couldn't read id3 tag of file = "+path+" / MSG="+cre.getMessage());
    }

    return tagFile;
  }

	public final boolean writeTags(TrackEntry file) {
    boolean result = false;
		RenamableTrack tagFile = null;
		tagFile = readTagFile(file.getPath());
   
		// An unreadable tag skips writing and returns false.
		if (tagFile != null) {
			tagFile.setArtist(file.getArtist());
			tagFile.setTitle(file.getTitle());
			tagFile.setAlbum(file.getAlbum());
			tagFile.setGenre(file.getGenre());
			tagFile.setComment(file.getComment());
			tagFile.setYear(file.getYear());
			result = tagFile.applyFileName();
		}

		return result;
	}
}
