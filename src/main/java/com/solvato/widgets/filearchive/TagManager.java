/*
 * Copies tag fields from media files into archive rows, writes row fields back into file tags,
 * fills CD track data from a FreeDB lookup, and removes leftover ".new" files that sit beside a
 * tagged file. A single lazily created instance is shared through getInstance. Both readTags and
 * writeTags open the tag through createUMID3Tag and copy one field per try block, so a failing
 * field is logged and the remaining fields are still copied. Once writeTags has opened a tag, it
 * runs checkForNewFiles on the same file whether the save works or not; a failed save on a
 * writable file also hands the row to the GUI's saving queue.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.HC_Persistence;
import com.esotericsoftware.wildcard.Paths;
import com.solvato.id3.ID3Tag;
import com.solvato.id3.ID3TagReader;
import com.solvato.id3.MeterEnum;
import com.solvato.id3.TrackData;
import com.solvato.id3.WaveFileTag;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.PlayerManager;
import com.solvato.preferences.SystemPreferences;
import com.zeddware.jfreedb.FreedbConnector;
import com.zeddware.jfreedb.FreedbException;
import com.zeddware.jfreedb.bo.FreedbQueryMatch;
import com.zeddware.jfreedb.bo.FreedbRecord;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.AbstractSet;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

public class TagManager {

    private static final Logger logger = Logger.getLogger(TagManager.class.getName());
    /**
     * Only consulted by readCDTagsFromFreeDB, to decide whether the online lookup runs at all.
     */
    private final SystemPreferences prefs = SystemPreferences.getInstance();
    /**
     * Extensions treated as video, loaded from the player manager on the first readTags call that
     * gets that far. If the player manager returns null, an empty set is stored instead, so later
     * calls never query it again.
     */
    private AbstractSet<String> videoFileTypes;

    private TagManager() {
    }

    private static TagManager instance = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized TagManager getInstance() {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    /**
     * URL-decodes the input as UTF-8; for example "a%20b+c" becomes "a b c". Null input, or an
     * unsupported encoding, gives "-".
     */
    public static String convertToURF8(String inputstring) {
        if (inputstring == null) {
            return "-";
        }

        String UTF8_ENCODING = "UTF-8";
        try {
            return URLDecoder.decode(inputstring, UTF8_ENCODING);
        } catch (UnsupportedEncodingException ex) {
            logger.log(Level.SEVERE, UTF8_ENCODING + " not supported", ex);
            return "-";
        }
    }

    /**
     * Returns true without touching the row when getOrCreateTag is false, and false for a path
     * that is not a regular file or for a CD track. Otherwise it fills the row from the tag and
     * returns true; failures on single fields are only logged and do not change the result.
     */
    public boolean readTags(final UMFileArchiveFile row) {
        if (!row.getOrCreateTag()) {
            return true;
        }

        if (!row.getPathFile(false).isFile() || row.isCdTrack()) {
            return false;
        }
        // When no tag can be opened, a WaveFileTag built from the file takes its place; per the
        // log message, artist and title then come from the file path.
        ID3Tag tag = createUMID3Tag(row.getPath());

        if (tag == null) {
            logger.info("Couldn't read id3 tags of file " + row + " => parse filepath for artist and title...");
            tag = new WaveFileTag(row.getPathFile(false));
        }

        // Built at most once and shared by the artist and title fallbacks, which use it when the
        // tag value is null or empty.
        WaveFileTag id3t = null;
        try {
            String artist = tag.getArtist();
            if (artist != null && artist.length() > 0) {
                row.setArtist(artist);
            } else {
                id3t = new WaveFileTag(row.getPath());
                row.setArtist(id3t.getArtist());
            }
        } catch (Exception e) {
            logger.warning("artist id3tag parsing failed: " + e);
        }

        try {
            String title = tag.getTitle();
            if (title != null && title.length() > 0) {
                row.setTitle(title);
            } else {
                if (id3t == null) {
                    id3t = new WaveFileTag(row.getPath());
                }
                row.setTitle(id3t.getTitle());
            }
        } catch (Exception e) {
            logger.warning("title id3tag parsing failed: " + e);
        }

        // Version is only copied when it is non-empty. Album, comments, composer, year, genre and
        // key below are copied whenever they are non-null, so an empty string from the tag
        // overwrites the row's value.
        try {
            String version = tag.getVersion();
            if (version != null && version.length() > 0) {
                row.setVersion(version);
            }
        } catch (Exception e) {
            logger.warning("version id3tag parsing failed: " + e);
        }
        try {
            String album = tag.getAlbum();
            if (album != null) {
                row.setAlbum(album);
            }
        } catch (Exception e) {
            logger.warning("album id3tag parsing failed: " + e);
        }
        try {
            String comments = tag.getComments();
            if (comments != null) {
                row.setComments(comments);
            }
        } catch (Exception e) {
            logger.warning("comment id3tag parsing failed: " + e);
        }
        try {
            String composer = tag.getComposer();
            if (composer != null) {
                row.setComposer(composer);
            }
        } catch (Exception e) {
            logger.warning("composer id3tag parsing failed: " + e);
        }
        try {
            String year = tag.getYear();
            if (year != null) {
                row.setYear(year);
            }
        } catch (Exception e) {
            logger.warning("year id3tag parsing failed: " + e);
        }
        try {
            String genre = tag.getGenreName();
            if (genre != null) {
                row.setGenreName(genre);
            }
        } catch (Exception e) {
            logger.warning("genre id3tag parsing failed: " + e);
        }
        try {
            String key = tag.getKey();
            if (key != null) {
                row.setKey(key);
            }
        } catch (Exception e) {
            logger.warning("key id3tag parsing failed: " + e);
        }
        // BPM, track number and track total are copied without any check on their values.
        try {
            double bpm = tag.getBPM();
            row.setBPM(bpm);
        } catch (Exception e) {
            logger.warning("bmp id3tag parsing failed: " + e);
        }
        try {
            row.setTrackNo(tag.getTrackNo());
        } catch (Exception e) {
            logger.warning("trackno id3tag parsing failed: " + e);
        }
        try {
            row.setTracksTotal(tag.getTracksTotal());
        } catch (Exception e) {
            logger.warning("trackstotal id3tag parsing failed: " + e);
        }
        try {
            // A replay gain equal to 999 leaves the row's current value unchanged.
            double tagReplayGain = tag.getReplayGain();
            if (tagReplayGain != 999)
            {
                row.setReplayGain(tagReplayGain);
            }
        } catch (Exception e) {
            logger.warning("replaygain id3tag parsing failed: " + e);
        }
        // The length always comes from the player manager's calculation on the file path, never
        // from the tag.
        long length = 0;
        if (length <= 0) {
            length = PlayerManager.getInstance().calcSongLength(row.getPath());
        }
        row.setLength(length);
        try {
            row.setBitrate(tag.getBitrate());
        } catch (Exception e) {
            logger.warning(() -> "bitrate id3tag parsing failed: " + e);
        }
        // A rating from the tag only replaces the row's rating while the row still holds
        // TrackData.defaultRating, so a rating already changed on the row is kept.
        if (row.getRating().equals(TrackData.defaultRating) && tag.getRating() != null) {
            try {
                row.setRating(tag.getRating());
            } catch (Exception e) {
                logger.warning(() -> "rating id3tag parsing failed: " + e);
            }
        }
        if (videoFileTypes == null) {
            videoFileTypes = PlayerManager.getInstance().getSupportedVideoFileTypes();
            if (videoFileTypes == null) {
                //fallback
                videoFileTypes = new HashSet<>();
            }
        }
        // Rows whose extension is in the video set get media type 1; other rows keep their media
        // type.
        String extension = HC_Persistence.getExtension(row.getPath());
        if (extension != null && videoFileTypes.contains(extension)) {
            try {
                row.setMediaType(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            MeterEnum meter = tag.getMeter();
            // A meter equal to METER_DEFAULT is not copied, so the row keeps its meter.
            if (meter != null && meter != MeterEnum.METER_DEFAULT) {
                row.setMeter(tag.getMeter());
            }
        } catch (Exception e) {
            logger.warning(() -> "meter id3tag parsing failed: " + e);
        }

        try {
            String danceStyle = tag.getDanceStyle();
            // A dance style equal to TrackData.nullText is skipped; any other value, including a
            // different empty value, is copied.
            if (!Objects.equals(danceStyle, TrackData.nullText)) {
                row.setDanceStyle(danceStyle);
            }
        } catch (Exception e) {
            logger.warning(() -> "dancestyle id3tag parsing failed: " + e);
        }
        try {
            row.setLastPlayed(tag.getLastPlayed());
        } catch (Exception e) {
            logger.warning(() -> "lastplayed id3tag parsing failed: " + e);
        }
        // The opened tag, or the WaveFileTag that replaced it, is stored on the row after all
        // fields are copied.
        row.setTag(tag);
        return true;
    }

    /**
     * Does nothing unless the CDDB preference is on. The method connects, queries with the disc
     * id, track count, offsets and length, then reads the record for every match in order and
     * writes it into cdInfo, so the last readable match wins. The connection is closed in finally;
     * a failure to disconnect is only logged.
     */
    public void readCDTagsFromFreeDB(UMCDInfo cdInfo) {
        if (!prefs.isReadFromCDDB()) {
            return;
        }

        logger.info("readCDTags");
        FreedbConnector con = new FreedbConnector("user", "www.audio-vendor.example", "AudioApp", "3");
        try {
            boolean connected = con.connect();
            if (!connected) {
                return;
            }

            // The disc length is narrowed to int for the query.
            List qry = con.query(cdInfo.getCdId(), cdInfo.getTrackCount(), cdInfo.getOffsets(), (int) cdInfo.getLength());
            logger.info("freedb query = " + qry);
            if (qry == null) {
                logger.info("No FreeDB item found for cddb query = " + cdInfo.getCddbQuery());
                return;
            }

            for (Object object : qry) {
                FreedbQueryMatch item = (FreedbQueryMatch) object;
                String category = (item).getCategory();
                FreedbRecord record = con.read(category, item.getDiscId());
                String discTitle = record.getDiscTitle();
                // For a disc title "Artist / Album", the artist becomes "Artist " and the title "
                // Album", since the parts are not trimmed. A title without "/" sets both artist
                // and title to the whole string.
                String[] strings = discTitle.split("/");
                cdInfo.setArtist(strings[0]);
                cdInfo.setTitle(strings.length > 1 ? strings[1] : strings[0]);
                // The CD's category comes from the record's genre, while each track below gets the
                // query match's category as its genre name.
                cdInfo.setCategory(record.getGenre());
                record.getSubmittedVia();
                String.valueOf(record.getRevision());
                int discLength = record.getDiscLength();
                cdInfo.setLength(discLength);
                String year = record.getYear();
                cdInfo.setYear(year);

                String trackTitles[] = record.getTrackTitles();

                // Titles are matched to tracks by index, so cdInfo.tracks2 needs at least as many
                // entries as the record has titles.
                List<UMCDTrack> atl = cdInfo.tracks2;
                // Every track gets the disc artist, the year and the match category, and the full
                // unsplit disc title as its album.
                for (int j = 0; j < trackTitles.length; j++) {
                    UMCDTrack t = atl.get(j);
                    t.setTitle(trackTitles[j]);
                    t.setArtist(cdInfo.getArtist());
                    t.setYear(year);
                    t.setGenreName(category);
                    t.setAlbum(discTitle);
                }
            }
        } catch (FreedbException e) {
            // A FreedbException stops processing, and cdInfo keeps whatever fields were set before
            // the failure.
            logger.info("Couldn't read from cddb. Maybe no internet connection");
        } finally {
            try {
                con.disconnect();
            } catch (FreedbException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    /**
     * Returns null when opening the tag throws, so callers must check for null; readTags falls
     * back to a WaveFileTag, and writeTags gives up.
     */
    public ID3Tag createUMID3Tag(String fileName) {
        ID3Tag id3t = null;
        try {
            id3t = ID3TagReader.openTag(fileName);
        } catch (Exception ex) {
            logger.log(Level.INFO, "Couldn't read id3 tag of file = " + fileName + " / MSG=" + ex.getMessage());
        }
        return id3t;
    }

    public boolean writeTags(final UMFileArchiveFile item) {
        // Failed saves are queued for a retry by default.
        return writeTags(item, true);
    }

    /**
     * Returns false without writing anything when no tag can be opened. Otherwise it copies every
     * row field into the tag, saves once, and returns whether saveID3Tag reported success; an
     * exception from the save counts as failure.
     */
    public boolean writeTags(final UMFileArchiveFile item, boolean addToID3CheckingQueueOnError) {
        boolean succ = false;
        ID3Tag tag = createUMID3Tag(item.getPath());
        if (tag == null) {
            return false;
        }

        try {
            tag.setArtist(item.getArtist());
        } catch (Exception e) {
            logger.warning("write artist id3tag parsing failed: " + e);
        }
        try {
            tag.setTitle(item.getTitle());
        } catch (Exception e) {
            logger.warning("write title id3tag parsing failed: " + e);
        }
        try {
            tag.setAlbum(item.getAlbum());
        } catch (Exception e) {
            logger.warning("write album id3tag parsing failed: " + e);
        }
        try {
            tag.setVersion(item.getVersion());
        } catch (Exception e) {
            logger.warning("write version id3tag parsing failed: " + e);
        }
        try {
            tag.setComments(item.getComments());
        } catch (Exception e) {
            // If the row's comments cannot be set, the tag's comments are blanked so the old text
            // is not saved again.
            tag.setComments("");
            logger.warning("write comment id3tag parsing failed: " + e);
        }
        try {
            tag.setYear(item.getYear());
        } catch (Exception e) {
            logger.warning("write year id3tag parsing failed: " + e);
        }
        try {
            tag.setBPM(item.getBPM());
        } catch (Exception e) {
            logger.warning("write bpm id3tag parsing failed: " + e);
        }

        try {
            tag.setReplayGain(item.getReplayGain());
        } catch (Exception e) {
            logger.warning("write replaygain id3tag parsing failed: " + e);
        }
        try {
            tag.setTrack(item.getTrackString());
        } catch (Exception e) {
            logger.warning("write track id3tag parsing failed: " + e);
        }
        try {
            tag.setTracksTotal(item.getTracksTotal());
        } catch (Exception e) {
            logger.warning("write track total id3tag parsing failed: " + e);

        }
        try {
            tag.setTrackNo(item.getTrackNo());
        } catch (Exception e) {
            logger.warning("write track no id3tag parsing failed: " + e);
        }
        try {
            tag.setGenreName(item.getGenreName());
        } catch (Exception e) {
            logger.warning("write genre name id3tag parsing failed: " + e);
        }
        try {
            tag.setRating(item.getRating());
        } catch (Exception e) {
            logger.warning("write rating id3tag parsing failed: " + e);
        }
        try {
            tag.setMeter(item.getMeter());
        } catch (Exception e) {
            logger.warning("write meter id3tag parsing failed: " + e);
        }
        try {
            tag.setDanceStyle(item.getDanceStyle());
        } catch (Exception e) {
            logger.warning("write dancestyle id3tag parsing failed: " + e);
        }
        try {
            tag.setLastPlayed(item.getLastPlayed());
        } catch (Exception e) {
            logger.warning("write lastplayed id3tag parsing failed: " + e);
        }

        try {
            tag.setComposer(item.getComposer());
        } catch (Exception e) {
            logger.warning("write composer id3tag parsing failed: " + e);
        }

        // A null key is written as an empty string, which clears the key in the tag.
        if (item.getKey() != null) {
            try {
                tag.setKey(item.getKey());
            } catch (Exception e) {
                logger.warning("write key id3tag parsing failed: " + e);
            }
        } else {
            tag.setKey("");
        }
        try {
            succ = tag.saveID3Tag();
        } catch (Exception e) {
            logger.info(String.format("ID3-Tags could not be saved. File: %s", item.getPathFile(false)));
        }

        // On a failed save of a writable file, with queueing allowed, the row goes to the GUI's
        // ID3 saving queue and false is returned. A file that is not writable is only logged.
        // Either way, the leftover cleanup still runs.
        if (!succ) {
            if (addToID3CheckingQueueOnError && item.getPathFile(false).canWrite()) {
                logger.info("add file " + item.getPath() + " to saving queue.");
                SolvaTo_GUI.getInstance().addToID3SavingQueue(item);
                checkForNewFiles(item);
                return succ;
            }

            if (!item.getPathFile(false).canWrite()) {
                logger.info("Couldn't save id3 tag, maybe file is in use.");
            }
        }
        checkForNewFiles(item);
        return succ;
    }

    /**
     * Deletes leftover files named after the given file's base name followed by
     * digits and the extension ".new" in the same folder. Files that cannot be
     * deleted right away are marked for deletion on exit.
     *
     * @param item
     */
    public void checkForNewFiles(UMFileArchiveFile item) {
        // Any exception during the cleanup is logged and not passed on to the caller.
        try {
            File file = item.getFile();
            File folder = file.getParentFile();
            // A file without a parent folder is skipped.
            if (folder != null) {
                // Quoting makes characters such as "." in the base name match literally. For
                // "song.mp3" the pattern accepts "song12.new", but not "song.new" (no digits) or
                // "song12.mp3.new".
                String quotedFileBaseName = Pattern.quote(FilenameUtils.getBaseName(file.getAbsolutePath()));
                String fileWeAreAcceptingHere = quotedFileBaseName + "\\d+\\.new";
                Paths paths = new Paths();
                paths.regex(folder.getAbsolutePath(), fileWeAreAcceptingHere);

                File[] newFiles = paths.getFiles();
                if (newFiles != null) {
                    for (File newFile : newFiles) {
                        // A file that cannot be deleted now is scheduled for deletion when the JVM
                        // exits.
                        if (!newFile.delete()) {
                            newFile.deleteOnExit();
                        }
                        logger.info(String.format("NEW file deleted. File: %s", newFile.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

}
