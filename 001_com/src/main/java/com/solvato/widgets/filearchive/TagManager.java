/*
 * Moves audio metadata between archive entries and files on disk, and fills CD info from FreeDB.
 * readTags asks createUMID3Tag for the file's tag, falls back to a WaveFileTag when none can be
 * read, and copies each field into the UMFileArchiveFile. writeTags goes the other way: it copies
 * the entry's fields onto a freshly read tag, saves it, queues failed saves for retry and then
 * deletes leftover numbered .new siblings through checkForNewFiles. readCDTagsFromFreeDB queries
 * FreeDB by disc id and writes disc and per-track data into a UMCDInfo. One shared instance from
 * getInstance holds a lazily filled set of extensions used to set an entry's file type.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.HC_Persistence;
import com.esotericsoftware.wildcard.Paths;
import com.solvato.id3.TagReader;
import com.solvato.id3.WritableAudioTag;
import com.solvato.id3.WaveFileTag;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.PlayerManager;
import com.solvato.preferences.SystemPreferences;
import com.zeddware.jfreedb.FreedbConnector;
import com.zeddware.jfreedb.FreedbException;
import com.zeddware.jfreedb.bo.FreedbQueryMatch;
import com.zeddware.jfreedb.bo.FreedbRecord;

import java.io.File;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

public class TagManager {

    /**
     * Created lazily by getInstance and guarded by that method's lock.
     */
    private static TagManager instance;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private SystemPreferences prefs = SystemPreferences.getInstance();
    /**
     * Looked up once from PlayerManager on the first readTags call that reaches it, then reused
     * for every later call. If the player returns null it becomes an empty set, so contains never
     * runs on null.
     */
    private AbstractSet<String> videoFileTypes;

    private TagManager() {

    }

    /**
     * Lazy singleton. It is synchronized so two threads calling at the same time cannot build two
     * instances.
     */
    public static synchronized TagManager getInstance() {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    /**
     * URL-decodes the string as UTF-8, so "a%20b+c" becomes "a b c". It returns "-" only if the
     * JVM lacks UTF-8. Malformed escapes such as a lone "%" make URLDecoder throw
     * IllegalArgumentException, which is not caught here.
     */
    public static String convertToURF8(final String s) {
        final String code = "UTF-8";
        try {
            return java.net.URLDecoder.decode(s, code);
        } catch (final java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            return "-";
        }
    }

    /**
     * Reads the ID3Tags and add these to FileArchive
     *
     * @param file
     *            musicfile
     * @return true if the file was skipped by the initial check, false otherwise.
     */
    public boolean readTags(UMFileArchiveFile file) {
    	if(!file.checkFileExists()) {
    		return true;
    	}
    	boolean succ = false;
    	
        // A path that isn't a regular file, or an entry flagged to skip ID3 reading, is left
        // untouched.
        if (file.getAudioFile().isFile() && !file.isId3Skipped()) {
            WritableAudioTag umid3Tag = null;
            umid3Tag = createUMID3Tag(file.getFilePath());

            // When no tag can be read, a WaveFileTag built from the File supplies the values, so
            // every later getter still has an object to call.
            if (umid3Tag == null) {
                logger.info("Couldn't read id3 tags of file " + file + " => parse filepath for artist and title...");
                umid3Tag = new WaveFileTag(file.getAudioFile());
            }
            // A second fallback, built from the path. It is created only when artist or title
            // comes back empty, and it is shared so it is built at most once for both.
            WaveFileTag wavTag = null;

            String title;
            // Each field has its own try, so one failing getter skips only that field and the rest
            // are still copied.
            try {
                String artist = umid3Tag.getArtist();
                if (artist != null && artist.length() > 0) {
                    file.setArtist(artist);
                } else {
                    if (wavTag == null) {
                        wavTag = new WaveFileTag(file.getFilePath());
                    }
                    file.setArtist(wavTag.getArtist());
                }
            } catch (Exception e) {
                logger.warning("artist id3tag parsing failed: " + e);
            }
            try {
                title = umid3Tag.getTitle();
                if (title != null && title.length() > 0) {
                    file.setTitle(title);
                } else {
                    if (wavTag == null) {
                        wavTag = new WaveFileTag(file.getFilePath());
                    }
                    file.setTitle(wavTag.getTitle());
                }
            } catch (Exception e) {
                logger.warning("title id3tag parsing failed: " + e);
            }
            try {
                String version = umid3Tag.getVersion();
                // Only a non-empty version replaces the stored one. Album and the string fields
                // below skip only null, so an empty string does overwrite the entry.
                if (version != null && version.length() > 0) {
                    file.setVersion(version);
                }
            } catch (Exception e) {
                logger.warning("version id3tag parsing failed: " + e);
            }
            try {
                String album = umid3Tag.getAlbum();
                if (album != null) {
                    file.setAlbum(album);
                }
            } catch (Exception e) {
                logger.warning("album id3tag parsing failed: " + e);
            }
            
            try
            {
                String comments = umid3Tag.getComments();
                if (comments != null)
                {            
                    file.setComments(comments);
                }            
            }
            catch(Exception ex)
            {
                logger.warning("comment id3tag parsing failed: " + ex);
            }

            try {
                String composer = umid3Tag.getComposer();
                if (composer != null) {
                    file.setComposer(composer);
                }
            } catch (Exception e) {
                logger.warning("composer id3tag parsing failed: " + e);
            }

            try {
                String year = umid3Tag.getYear();
                if (year != null) {
                    file.setYear(year);
                }
            } catch (Exception e) {
                logger.warning("year id3tag parsing failed: " + e);
            }

            try {
                String genre = umid3Tag.getGenreName();
                if (genre != null) {
                    file.setGenreName(genre);
                }
            } catch (Exception e) {
                logger.warning("genre id3tag parsing failed: " + e);
            }

            try {
                String key = umid3Tag.getKey();
                if (key != null) {
                    file.setKey(key);
                }
            } catch (Exception e) {
                logger.warning("key id3tag parsing failed: " + e);
            }

            // BPM, track number, track total and replay gain are copied without any check, so the
            // entry takes whatever the getter returns.
            try {
                double bpm = umid3Tag.getBPM();
                file.setBPM(bpm);
            } catch (Exception e) {
                logger.warning("bmp id3tag parsing failed: " + e);
            }
            try {
                file.setTrackNo(umid3Tag.getTrackNo());
            } catch (Exception e) {
                logger.warning("trackno id3tag parsing failed: " + e);
            }
            try {
                file.setTracksTotal(umid3Tag.getTracksTotal());
            } catch (Exception e) {
                logger.warning("trackstotal id3tag parsing failed: " + e);
            }
            try {
                file.setReplayGain(umid3Tag.getReplayGain());
            } catch (Exception e) {
                logger.warning("replaygain id3tag parsing failed: " + e);
            }
            
            // The duration comes from PlayerManager for the path, not from the tag.
            long length = 0;
            if ( length <= 0) {
            	length = PlayerManager.getInstance().getFileDuration(file.getFilePath());
            }
            file.setLength(length);
            
            try {
                file.setBitrate(umid3Tag.getBitrate());
            } catch (Exception e) {
                logger.log(Level.WARNING, "bitrate id3tag parsing failed: " + e);
            }
            
            // the rating may be locked
            if(!file.isRatingLocked() && umid3Tag.getRating() != null) {
                // This runs only when the entry's rating isn't locked and the tag has a rating, so
                // a locked rating is never overwritten from the file.
                try {
                	file.setRating(umid3Tag.getRating());
                } catch (Exception e) {
                	logger.log(Level.WARNING, "rating id3tag parsing failed: " + e);
                }
            }         
            
            if (videoFileTypes == null) {
                videoFileTypes = PlayerManager.getInstance().getNativeExtraFileTypes();
                if (videoFileTypes == null) {
                    videoFileTypes = new HashSet<String>();
                }
            }
            // The extension is matched against the cached set to decide whether the entry's file
            // type is changed. Entries that don't match keep the type they had.
            String extension = (HC_Persistence.getExtension(file.getFilePath()));
            if (extension != null && videoFileTypes.contains(extension)) {
                try {
                    file.setFileType(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            try {
                file.setMeter(umid3Tag.getMeter());
            } catch (Exception e) {
                logger.log(Level.WARNING, "meter id3tag parsing failed: " + e);
            }
            try {
                file.setDanceStyle(umid3Tag.getDanceStyle());
            } catch (Exception e) {
                logger.log(Level.WARNING, "dancestyle id3tag parsing failed: " + e);
            }            
            
            try {
                file.setLastPlayed(umid3Tag.getLastPlayed());
            } catch (Exception e) {
                logger.log(Level.WARNING, "lastplayed id3tag parsing failed: " + e);
            }
            // Stores whichever tag object was used on the entry, including a WaveFileTag fallback.
            file.setId3Tag(umid3Tag);
        }
        else
        {
        	return false;
        }
        return succ;
    }

    /**
     * Read UMCDInfo from CDDB.
     *
     * @param umCDInfo
     */
    public void readCDTagsFromFreeDB(UMCDInfo umCDInfo) {
        // Does nothing unless CDDB lookup is enabled in SystemPreferences.
        if (!prefs.isReadFromCDDB()) {
            return;
        }
        logger.info("readCDTags");
        FreedbConnector freeDB = new FreedbConnector("user", "www.mixapp.example", "MixApp", "3");

        try {
            // A failed connect returns at once, and the finally block below still calls
            // disconnect.
            boolean succ = freeDB.connect();
            if (!succ) {
                return;
            }
            // The query uses the disc id, the track count, the track offsets and the disc length
            // cast to int.
            List<FreedbQueryMatch> qry = freeDB.query(umCDInfo.getDiscId(), umCDInfo.getTrackCount(), umCDInfo.getTrackOffsets(), (int) umCDInfo.getDiscLength());
            logger.info("freedb query = " + qry);

            // A null result ends the lookup and leaves umCDInfo unchanged.
            if (qry == null) {
                logger.info("No FreeDB item found for cddb query = " + umCDInfo.getQueryDescription());
                return;
            }

            // Every match is read and written into the same umCDInfo. With several matches, the
            // last one's data is what remains.
            for (FreedbQueryMatch match : qry) {
                String genre = match.getCategory();
                FreedbRecord r = freeDB.read(genre, match.getDiscId());

                String discTitle = r.getDiscTitle();
                // Disc titles are split on "/". "Artist / Album" gives artist "Artist " and title
                // " Album", with the spaces kept. A title without "/" is used as both artist and
                // title.
                String artistAndTitle[] = discTitle.split("/");
                umCDInfo.setArtist(artistAndTitle[0]);
                umCDInfo.setTitle(artistAndTitle.length > 1 ? artistAndTitle[1] : artistAndTitle[0]);
                umCDInfo.setGenre(r.getGenre());
                umCDInfo.setSubmittedVia(r.getSubmittedVia());
                umCDInfo.setRevision(String.valueOf(r.getRevision()));
                int l = r.getDiscLength();
                umCDInfo.setLength(l);

                String year = r.getYear();
                umCDInfo.setYear(year);

                String[] tracks = r.getTrackTitles();

                ArrayList<UMCDTrack> umcdTracks = umCDInfo.getTracks();

                // Walks the record's track titles and picks the CD's tracks by the same position.
                // umCDInfo must therefore hold at least as many tracks as the record lists, or get
                // throws IndexOutOfBoundsException. Each track gets the match category as its
                // genre and the whole disc title as its album.
                for (int i = 0; i < tracks.length; i++) {
                    UMCDTrack file = umcdTracks.get(i);
                    file.setTitle(tracks[i]);
                    file.setArtist(umCDInfo.getArtist());
                    file.setYear(year);
                    file.setGenreName(genre);
                    file.setAlbum(discTitle);
                }
            }
        } catch (FreedbException e) {
            logger.info("Couldn't read from cddb. Maybe no internet connection");
            return;
        } finally {
            // Runs on every exit from the try, including the early returns.
            try {
                freeDB.disconnect();
            } catch (FreedbException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    /* returns the tag object of the file, or null if it couldn't be read
     *
     */
    public WritableAudioTag createUMID3Tag(String path)
    {
    	WritableAudioTag umid3Tag = null;
    	try 
    	{
			// Any exception from TagReader, not only I/O errors, is logged at INFO and turned into
			// a null result, which callers treat as no tag.
			umid3Tag = TagReader.readTag(path);
		} catch (Exception e) 
		{
            logger.log(Level.INFO, "Couldn't read id3 tag of file = "+ path + " / MSG="+ e.getMessage());
		}
    	return umid3Tag;
    }
    
    /**
     * Same as writeTags(file, true), so a failed save on a writable file is queued for retry.
     */
    public boolean writeTags(UMFileArchiveFile file)
    {
    	return writeTags(file, true);
    }

    /**
     * Writes the tags of the given file.
     *
     * @return false if an error occured while saving file tags
     */
    public boolean writeTags(UMFileArchiveFile file, boolean addToID3CheckingQueueOnError) {
    	boolean succ = false;
        // The tag is read fresh from disk, so fields the entry doesn't cover keep their on-disk
        // values.
        WritableAudioTag tag = createUMID3Tag(file.getFilePath());

        if (tag != null) {
            // Each setter has its own try. A failing field is logged and skipped, and the rest are
            // still written before the single save.
            try {
                tag.setArtist(file.getArtist());
            } catch (Exception e) {
                logger.warning("write artist id3tag parsing failed: " + e);
            }
            try {
                tag.setTitle(file.getTitle());
            } catch (Exception e) {
                logger.warning("write title id3tag parsing failed: " + e);
            }
            try {
                tag.setAlbum(file.getAlbum());
            } catch (Exception e) {
                logger.warning("write album id3tag parsing failed: " + e);
            }
            try {
                tag.setVersion(file.getVersion());
            } catch (Exception e) {
                logger.warning("write version id3tag parsing failed: " + e);
            }
            try
            {
            	tag.setComments(file.getComments());
            }
            catch(Exception ex)
            {
            	tag.setComments("");
            	logger.warning("write comment id3tag parsing failed: " + ex);
            }
            try {
                tag.setYear(file.getYear());
            } catch (Exception e) {
                logger.warning("write year id3tag parsing failed: " + e);
            }
            try {
                tag.setBPM(file.getBPM());
            } catch (Exception e) {
                logger.warning("write bpm id3tag parsing failed: " + e);
            }
            try {
                tag.setReplayGain(file.getReplayGain());
            } catch (Exception e) {
                logger.warning("write replaygain id3tag parsing failed: " + e);
            }
            try {
                tag.setTrack(file.getTrack());
            } catch (Exception e) {
                logger.warning("write track id3tag parsing failed: " + e);
            }
            try {
                tag.setTracksTotal(file.getTracksTotal());
            } catch (Exception e) {
                logger.warning("write track total id3tag parsing failed: " + e);
            }
            try {
                tag.setTrackNo(file.getTrackNo());
            } catch (Exception e) {
                logger.warning("write track no id3tag parsing failed: " + e);
            }
            try {
                tag.setGenreName(file.getGenreName());
            } catch (Exception e) {
                logger.warning("write genre name id3tag parsing failed: " + e);
            }
            try {
                tag.setRating(file.getRating());
            } catch (Exception e) {
                logger.warning("write rating id3tag parsing failed: " + e);
            }
            try {
                tag.setMeter(file.getMeter());
            } catch (Exception e) {
                logger.warning("write meter id3tag parsing failed: " + e);
            }
            
            try {
                tag.setDanceStyle(file.getDanceStyle());
            } catch (Exception e) {
                logger.warning("write dancestyle id3tag parsing failed: " + e);
            }
            
            try {
                tag.setLastPlayed(file.getLastPlayed());
            } catch (Exception e) {
                logger.warning("write lastplayed id3tag parsing failed: " + e);
            }
            
            try {
                tag.setComposer(file.getComposer());
            } catch (Exception e) {
                logger.warning("write composer id3tag parsing failed: " + e);
            }
            
            // A null key writes an empty string, so a stale key on disk is cleared rather than
            // left in place.
            if (file.getKey() == null) {
                // no key, so clear any previously set value
                tag.setKey("");
            } else {
                try {
                    tag.setKey(file.getKey());
                } catch (Exception e) {
                    logger.warning("write key id3tag parsing failed: " + e);
                }
            }
            try 
            {
				// An exception while saving leaves succ false and is handled below like an
				// unsuccessful save.
				succ = tag.saveID3Tag();
			} 
			catch (Exception e) 
			{
				logger.info(String.format("ID3-Tags could not be saved. File: %s", file.getAudioFile()));	
			}            

            if (!succ) {
                // Only writable files go to the GUI's saving queue, and a file that can't be
                // written is only logged. With queueing off and a writable file, nothing is logged
                // at all.
                if (addToID3CheckingQueueOnError && file.getAudioFile().canWrite()) {
                    logger.info("add file " + file.getFilePath() + " to saving queue.");
                    SolvaTo_GUI.getInstance().addToID3SavingQueue(file);
                } else if (!file.getAudioFile().canWrite()) {
                    logger.info("Couldn't save id3 tag, maybe file is in use.");
                }
            }

            // Runs after every save attempt, whether it succeeded or not, but not when no tag
            // could be read.
            checkForNewFiles(file);
            return succ;
        }
        // No readable tag, so nothing is written, queued or cleaned up.
        return false;
    }

    /**
     * Deletes siblings named by the file's base name followed by digits and ".new". For song.mp3
     * it removes song1.new and song42.new, but not song.new or songA.new.
     */
    public void checkForNewFiles(UMFileArchiveFile file) {
        try {
            File parentDir = file.getFile().getParentFile();
            if (parentDir != null) {
                // Pattern.quote keeps characters such as "(" or "." in the base name literal.
                String regex = Pattern.quote(FilenameUtils.getBaseName(file.getFile().getAbsolutePath())) + "\\d+\\.new";
                Paths paths = new Paths();
                paths.regex(parentDir.getAbsolutePath(), regex);
                File files[] = paths.getFiles();
                if (files != null) {
                    for (File f : files) {
                        // A file that can't be deleted now is scheduled for deletion when the JVM
                        // exits. The log line below is written in both cases.
                        if (!f.delete()) {
                            f.deleteOnExit();
                        }
                        logger.info(String.format("NEW file deleted. File: %s", f.getAbsolutePath()));
                    }
                }
            }

        } catch (Exception e) {
            // Every failure is logged and swallowed, so the save result that writeTags returns is
            // not affected.
            logger.log(Level.WARNING, "", e);
        }
    }

}
