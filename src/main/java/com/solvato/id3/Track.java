/*
 * Models one audio file in the library: tag-style metadata, cue points and loops, intro/outro
 * marks and play statistics, plus its place as a leaf in a PlaylistNode2 tree. For equals and
 * hashCode, a track is identified by its file path compared without case; the hash is cached in
 * hashCache and reset whenever the path changes. Tag reading and writing, including cover
 * pictures, go through an AudioTag that getTagHandler creates lazily from TagHandlerFactory.
 * Several public static flags and the track-number format set by setTrackFormat are shared by
 * every Track in the process, so changing them affects all instances at once.
 */
package com.solvato.id3;

import com.bley.java.io.FileOperations_HC;
import com.bley.util.Stuff_HC;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class Track implements TrackProperties, TreeNode2, Serializable {
    public static final int		MAX_CUE_POINTS = 8;
    public static final String	DEFAULT_TRACK_FORMAT = TrackFormat.TRACKFORMAT_1OF20_OPTIONALLY.pattern;
    /**
     * Raw format text as last passed to setTrackFormat; formatTrack uses the derived
     * trackFormatWithTotal and trackFormatNoTotal, not this field.
     */
    public static String		trackFormat = DEFAULT_TRACK_FORMAT;
    /**
     * When false, getStoredIntro and getStoredOutro ignore the stored marks.
     */
    public static boolean		useStoredValues = true;
    /**
     * Read by the no-argument and File constructors; when false, those leave guid null.
     */
    public static boolean		useGuid = true;
    /**
     * When false, initFromFile and isAvailable report every track as available without touching
     * the disk.
     */
    public static boolean		checkFileExists = true;
    private static String		trackFormatWithTotal;
    private static String		trackFormatNoTotal;
    /**
     * Holds digits exactly as passed, even below 1; only the generated patterns are clamped to at
     * least one digit.
     */
    private static int			trackDigits = 1;
    private static boolean		noTotalTracks = false;
    private static boolean		hasOptionalTotal = false;

    static {
        // Runs after the static field initialisers above, in source order; placed above them,
        // their initial values would overwrite what setTrackFormat computes.
        setTrackFormat(DEFAULT_TRACK_FORMAT, 2);
    }

    public Track() {
        if (useGuid) {
            guid = Stuff_HC.createGUID();
        }
    }

    /**
     * When timestamp is true, the current time in milliseconds becomes the guid, whatever useGuid
     * says; otherwise guid stays null.
     */
    public Track(boolean timestamp) {
        if (timestamp) {
            guid = ""+System.currentTimeMillis();
        }
    }

    public Track(String pathName) {
        this(new File(pathName));
    }

    public Track(File file) {
        this(file, true);
    }

    public Track(File file, boolean resolveShortcuts) {
        if (useGuid) {
            guid = Stuff_HC.createGUID();
        }
        if (resolveShortcuts) {
            file = FileOperations_HC.resolveWindowsShortcutFiles(file);
        }
        initFromFile(file);
    }

    public static boolean isCheckFileExists() {
        return checkFileExists;
    }

    public static void setCheckFileExists(boolean checkFileExists1) {
        checkFileExists = checkFileExists1;
    }

    public static boolean isUseStoredValues() {
        return useStoredValues;
    }

    public static void setUseStoredValues(boolean useStoredValues1) {
        useStoredValues = useStoredValues1;
    }

    public static String getTrackFormat() {
        return trackFormat;
    }

    public static int getTrackDigits() {
        return trackDigits;
    }

    /**
     * Turns a format using $track and $totaltracks into String.format patterns. For example,
     * "$track( of $totaltracks)" with 2 digits gives "%1$02d( of %2$02d)"; the parentheses mark
     * the total as optional, so trackFormatNoTotal becomes "%1$02d" and trackFormatWithTotal
     * becomes "%1$02d of %2$02d".
     */
    public static void setTrackFormat(String format, int digits) {
        trackFormat = format;
        trackDigits = digits;

        String fmt = trackFormat;
        if (digits < 1) {
            digits = 1;
        }
        String s = fmt.
                    replace("$track", "%1$0"+digits+"d").
                    replace("$totaltracks", "%2$0"+digits+"d");
        // Without $totaltracks only the no-total pattern is built, and formatTrack then never uses
        // trackFormatWithTotal.
        noTotalTracks = !(trackFormat.contains("$totaltracks"));
        // The total is optional only when $totaltracks sits inside a pair of parentheses.
        hasOptionalTotal = !noTotalTracks && trackFormat.matches(".*\\(.*\\$totaltracks.*\\).*");
        if (noTotalTracks) {
            trackFormatNoTotal = s;
        } else if (hasOptionalTotal) {
            // Dropping each parenthesised group removes the total part; keeping each group's
            // content without its brackets gives the full form.
            trackFormatNoTotal = s.replaceAll("\\((.*?)\\)", "");
            trackFormatWithTotal = s.replaceAll("\\((.*?)\\)", "$1");
        } else {
            trackFormatWithTotal = s;
        }
    }

    /**
     * The constructor gives the copy a fresh GUID, but copyFrom overwrites it, so the original and
     * the copy share one GUID.
     */
    public static Track duplicate(Track t) {
			Track copy = new Track();
			copy.copyFrom(t);
			return copy;
    }

    /**
     * Both numbers unset gives "". With the example patterns from setTrackFormat, (3, 12) gives
     * "03 of 12" and (3, -1) gives "03".
     */
    public static String formatTrack(int trackNo, int tracksTotal) {
        if ((trackNo == UNSET_INT) && (tracksTotal == UNSET_INT)) {
            return "";
        }
        if (noTotalTracks || (hasOptionalTotal && (tracksTotal == UNSET_INT))) {
            return String.format(trackFormatNoTotal, trackNo);
        }

        // A mandatory total that is unset is printed as 0, e.g. "03 of 00".
        if (tracksTotal == UNSET_INT) {
            tracksTotal = 0;
        }
        return String.format(trackFormatWithTotal, trackNo, tracksTotal);
    }
    // BEAN
    protected String			name = "";
    protected String			guid;
    protected String		title = "";
    protected String		artist = "";
    protected String		composer = "";
    protected String		album = "";
    protected String		version = "";
    protected String		year = "";
    protected String		genreName = "";
    protected String		comments = "";
    protected MeterEnum			meter = MeterEnum.METER_DEFAULT;
    protected String		danceStyle = "";
    /**
     * The time fields start at -1 (UNSET_LONG_B/C) until set.
     */
    protected long				lastPlayed = UNSET_LONG_B;
    protected long				dateAdded = UNSET_LONG_C;
    /**
     * getLengthStr formats this as seconds, while getLengthStrSec formats it as milliseconds.
     */
    protected long				length = ZERO_INT_A;
    protected double			bpm = ZERO_DOUBLE;
    protected int				rating = ZERO_RATING;
    protected int				playCount = 0;
    protected double			replayGain = DEFAULT_REPLAY_GAIN;
    protected int				bars = 0;
    protected String			track = DEFAULT_BITRATE_STR;
    /**
     * Created lazily by initCuePoints and initCueLoops; null means nothing was ever stored, and
     * the getters allow for that. Keys are slot numbers below MAX_CUE_POINTS.
     */
    protected HashMap<Integer, Long> cuePoints;
    protected HashMap<Integer, long[]> cueLoops;
    protected String		path;
    /**
     * Cached hashCode of the lower-cased path; 0 means not computed yet, and setPath and
     * initFromFile reset it.
     */
    protected int				hashCache;
    /**
     * Back-link set by setParent; the track does not store its position, which getIndexInParent
     * looks up in the parent's list.
     */
    protected PlaylistNode2		parentNode;
    protected int				bitrate = UNSET_INT;
    protected int				trackNo = UNSET_INT;
    protected int				tracksTotal = UNSET_INT;
    /**
     * -1 (UNSET_LONG_A) means no mark; getStoredIntro and getStoredOutro then fall back to 0 and
     * to length.
     */
    protected long				introStart = UNSET_LONG_A;
    protected long				outroStart = UNSET_LONG_A;
    protected Long				fileSize = null;
    /**
     * Cached result of exists2; null means not checked yet.
     */
    protected Boolean			available = null;
    protected String		key = null;
    // TRANSIENT
    protected transient Image	picture;
    protected transient AudioTag tagHandler;
    protected transient Logger  logger = Logger.getLogger(this.getClass().getName());

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Default deserialisation leaves the transient logger null; without this, the first
        // warning from getTagHandler or the picture methods would fail.
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * Copies tag data, marks and statistics, including the GUID. name, fileSize, available,
     * picture, tag handler and parent link are not copied. The cue-point and cue-loop maps are
     * shared by reference, so later edits through either track show in both.
     */
    public void copyFrom(Track other) {
        guid = other.getGuid();
        title = other.getTitle();
        artist = other.getArtist();
        rating = other.getRating();
        playCount = other.getPlayCount();
        album = other.getAlbum();
        year = other.getYear();
        genreName = other.getGenreName();
        version = other.getVersion();
        bpm = other.getBPM();
        comments = other.getComments();
        cuePoints = other.cuePoints;
        cueLoops = other.cueLoops;
        length = other.getLength();
        // Goes through setPath rather than a field write so this track's cached hash is reset for
        // the new path.
        setPath(other.path);
        replayGain = other.getReplayGain();
        track = other.getTrack();
        trackNo = other.getTrackNo();
        tracksTotal = other.getTracksTotal();
        bitrate = other.getBitrate();
        introStart = other.getIntroStart();
        outroStart = other.getOutroStart();
        bars = other.getBars();
        meter = other.getMeter();
        danceStyle = other.getDanceStyle();
        lastPlayed = other.getLastPlayed();
				composer = other.getComposer();
        dateAdded = other.getDateAdded();
				key = other.getKey();
    }

    /**
     * Built once and reused until setTagHandler replaces it. If the factory throws, a WaveTag is
     * used instead. If it returns null (a path without an extension), the field stays null and the
     * next call tries again.
     */
    public AudioTag getTagHandler() {
        if (tagHandler == null) {
            try {
                tagHandler = TagHandlerFactory.forFile(getFile());
			} catch (Exception ex) {
				logger.log(Level.WARNING, "", ex);
				tagHandler = new WaveTag(getFile());
            }
        }
        return tagHandler;
    }

    public void setTagHandler(AudioTag tagHandler1) {
        tagHandler = tagHandler1;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize1) {
        fileSize = fileSize1;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public String getGenreName() {
        return genreName;
    }

    @Override
    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    @Override
    public double getBPM() {
        return bpm;
    }

    @Override
    public void setBPM(double bpm) {
        this.bpm = bpm;
    }

    /**
     * BPM divided by the meter's numerator, e.g. 120 BPM with a numerator of 4 gives 30. Returns 0
     * when there is no meter, when BPM is not positive, or when the result is negative.
     */
    public double getBpmPerBeat() {
        if ((getMeter() == null) || (getBPM() <= 0)) {
            return 0;
        }

        double bpmPerBeat = getBPM() / getMeter().numerator;
        if (bpmPerBeat < 0) {
            return 0;
        }
        
        return bpmPerBeat;
    }

    @Override
    public String getTrack() {
				// Built from trackNo and tracksTotal through formatTrack, so the text follows the
				// current global format.
				return formatTrack(getTrackNo(), getTracksTotal());
    }

    @Override
    public void setTrack(String trackText) {
        // -1 equals UNSET_INT, so null, empty, non-matching or unparsable input leaves the number
        // and total unset; both fields are overwritten on every call.
        int no = -1;
        int total = -1;
        if ((trackText != null) && (trackText.length() > 0)) {
            Matcher matcher = AudioFileTags.trackNumberPattern.matcher(trackText);
            if (!matcher.matches()) {
                Logger.getLogger(this.getClass().getName()).info("trackFormat wrong: " + trackText);
            } else {
                // Group 1 of AudioFileTags.trackNumberPattern is the track number and group 2 is
                // the total.
                String noText = matcher.group(1);
                String totalText = matcher.group(2);
                if ((noText != null) && (noText.length() > 0)) {
                    try {
                        no = Integer.parseInt(noText);
                    } catch (NumberFormatException ex) {
                        // keep the track number unset
                    }
                }
                if ((totalText != null) && (totalText.length() > 0)) {
                    try {
                        total = Integer.parseInt(totalText);
                    } catch (NumberFormatException ex) {
                        // keep the total unset
                    }
                }
            }
        }
        setTrackNo(no);
        setTracksTotal(total);

    }

    /**
     * Stores the absolute path, drops the cached hash, and refreshes availability at once, or sets
     * it to true when existence checks are off.
     */
    public void    initFromFile(File _file) {
        path = _file.getAbsolutePath();
        hashCache = 0;
        if (isCheckFileExists()) {
            available = exists2();
        } else {
            available = true;
        }
    }
    // BEAN METHODS

    @Override
    public File getFile() {
        return new File(path);
    }

    @Override
    public String getAlbum() {
        return album;
    }

    @Override
    public void setAlbum(String album) {
        this.album = album;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    @Override
    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public int getBitrate() {
        return bitrate;
    }

    @Override
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * 0 gives an empty string; otherwise Double's text form is used, e.g. 120 gives "120.0".
     */
    @Override
    public String getBPMStr() {
        if (bpm == 0) {
            return "";
        } else {
            return String.valueOf(bpm);
        }
    }

    @Override
    public String getComments() {
        return comments;
    }

    @Override
    public void setComments(String comments) {
        this.comments = comments;
    }

    public HashMap<Integer, Long> getCuePoints() {
        return cuePoints;
    }

    @Override
    public String getDanceStyle() {
        return danceStyle;
    }

    @Override
    public void setDanceStyle(String danceStyle) {
        this.danceStyle = danceStyle;
    }

    @Override
    public long getLastPlayed() {
        return lastPlayed;
    }

    @Override
    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public void setLength(long length) {
        this.length = length;
    }

    public HashMap<Integer, long[]> getCueLoops() {
        return cueLoops;
    }

    public int getBars() {
        return bars;
    }

    public void setBars(int bars) {
        this.bars = bars;
    }

    @Override
    public MeterEnum getMeter() {
        return meter;
    }

    @Override
    public void setMeter(MeterEnum meter) {
        this.meter = meter;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getRating() {
        return rating;
    }

    @Override
    public void setRating(int rating) {
        this.rating = rating;
    }

    @Override
    public double getReplayGain() {
        return replayGain;
    }

    @Override
    public void setReplayGain(double replayGain) {
        this.replayGain = replayGain;
    }

    public long getIntroStart() {
        return introStart;
    }

    public void setIntroStart(int introStart) {
        this.introStart = introStart;
    }

    public long getOutroStart() {
        return outroStart;
    }

    public void setOutroStart(int outroStart) {
        this.outroStart = outroStart;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getTrackNo() {
        return trackNo;
    }

    @Override
    public void setTrackNo(int trackNo) {
        this.trackNo = trackNo;
    }

    @Override
    public int getTracksTotal() {
        return tracksTotal;
    }

    @Override
    public void setTracksTotal(int tracksTotal) {
        this.tracksTotal = tracksTotal;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getYear() {
        return year;
    }

    @Override
    public void setYear(String year) {
        this.year = year;
    }

    //////////////////////// clone
    protected Track cloneTrack() {
        Track t = new Track();
        t.copyFrom(this);
        return t;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return cloneTrack();
    }

    @Override
    public boolean equals(Object o) {
        // Two tracks with non-null paths are equal when the paths match ignoring case, in step
        // with hashCode; if either path is null, only the same object is equal.
        if (o instanceof Track) {
            if (this.path != null) {
                Track other = (Track)o;
                if (other.path != null) {
                    return this.path.toLowerCase().equals(other.path.toLowerCase());
                }
            }
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        // The "\\n" in the literal is a backslash followed by n, not a line break.
        return "hashcode="+hashCode()+" - Path=" + path + "\\n Artist=" + getArtist();
    }

    @Override
    public int hashCode() {
        // A hash of exactly 0 looks the same as not computed and is recomputed on each call.
        // Changing the path while the track is a key in a hashed collection leaves it filed under
        // the old hash.
        if (hashCache == 0) {
            if (path == null) {
                hashCache = super.hashCode();
            } else {
                hashCache = path.toLowerCase().hashCode();
            }
        }
        return hashCache;
    }

    //TreeNode Methods
    @Override
    public void removeFromParent() {
        getParent().removeChild(this);
    }

    @Override
    public String getDisplayName() {
        // Gives "file:" plus the path, e.g. "file:/music/a.mp3"; with a null path the File cannot
        // be built and the result is "file:no title".
        StringBuffer result = new StringBuffer("file:");
        try {
            result.append(getFileOnDisk());
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "", e);
            result.append("no title");
        }
        return result.toString();
    }

    @Override
    public void setParent(PlaylistNode2 newParent) {
        // Only the link is stored; unlike PlaylistNode2.setParent, there is no parent GUID to
        // record.
        parentNode = newParent;
    }

    @Override
    public int getIndexInParent() {
        return getParent().indexOf(this);
    }

    @Override
    public PlaylistNode2 getParent() {
        return parentNode;
    }

    /**
     * Uses the current number of points as the slot: with slots 0 to 2 filled, the new point goes
     * to slot 3. With slots 1 and 2 filled, the size is 2, so slot 2 is overwritten. Returns false
     * once the slot would be 8 or more.
     */
    public boolean addCuePoint(long markerPosition) {
        return putCuePoint((cuePoints == null) ? 0 : cuePoints.size(), markerPosition);
    }

    public boolean putCuePoint(int pointNumber, long markerPosition) {
        // Only slots 0 to 7 are accepted; negative numbers are not rejected.
        if (pointNumber >= MAX_CUE_POINTS) {
            return false;
        }
        initCuePoints();
        cuePoints.put(pointNumber, markerPosition);
        return true;
    }

    public void initCuePoints() {
        if (cuePoints == null) {
            cuePoints = new HashMap<Integer, Long>(MAX_CUE_POINTS);
        }
    }

    public boolean exists2() {
        // CD tracks count as present without checking the disk.
        if (isCdTrack()) {
            return true;
        }
        return getFileOnDisk().exists();
    }

    public boolean isCdTrack() {
        return path.contains("cd://") || path.endsWith("cda");
    }

    public String getBitrateStr() {
        // Only 0 is shown as empty; the unset value -1 comes back as "-1".
        if (bitrate != 0) {
            return String.valueOf(bitrate);
        } else {
            return "";
        }
    }

    public long getCuePoint(int pointNumber) {
        // A slot with no point gives -1 (UNSET_LONG_B).
        return ((cuePoints != null) && cuePoints.containsKey(pointNumber))
               ? ((cuePoints.get(pointNumber)).longValue())
               : (UNSET_LONG_B);
    }

    /**
     * When useStoredValues is off or the mark is negative (unset), the intro is 0 and the outro is
     * the full length.
     */
    public long getStoredIntro() {
        if (useStoredValues && (introStart >= 0)) {
            return introStart;
        }
        return 0;
    }

    public long getStoredOutro() {
        if (useStoredValues && (outroStart >= 0)) {
            return outroStart;
        }
        return length;
    }

    /**
     * Reads length as seconds: 185 gives "03:05", and minutes are not wrapped into hours, so 3725
     * gives "62:05".
     */
    public String getLengthStr() {
        return String.format("%02d:%02d", length / 60, length % 60);
    }

    /**
     * Reads length as milliseconds: 185000 gives "03:05".
     */
    public String getLengthStrSec() {
        return String.format("%02d:%02d", length / 1000 / 60, (length / 1000) % 60);
    }

    public long[] getCueLoop(int pointNumber) {
        // Returns the stored array itself, so changing it changes the track's loop; null when no
        // loops exist or the slot is empty.
        return (cueLoops != null) ? (cueLoops.get(pointNumber)) : (null);
    }

    public File getFileOnDisk() {
        return new File(path);
    }

    public void setFile(File aFile) {
        setPath(aFile.getAbsolutePath());
    }

    public String getPath2() {
        return path;
    }

    public void setPath(String path1) {
        // The hash is reset so hashCode and equals follow the new path; availability is not
        // refreshed here, unlike in initFromFile.
        this.path = path1;
        hashCache = 0;
    }

    @Override
    public void setPicture(File imageFile) {
        // Writes into the file's tag only for an existing file on disk that is not a CD track; the
        // cached picture is left as it is, and failures are only logged.
        if ((path != null) && getFileOnDisk().exists() && !isCdTrack()) {
            try {
                getTagHandler().setPicture(imageFile);
            } catch (Exception ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    @Override
    public void setPicture(Image image) {
        // Only sets the in-memory cache; nothing is written to the file.
        picture = image;
    }

    public void storePicture(BufferedImage image) {
        if ((path != null) && getFileOnDisk().getAbsoluteFile().exists() && !isCdTrack()) {
            try {
                getTagHandler().setPicture(image);
            } catch (Exception ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    public boolean hasPictureCache() {
        return (picture != null);
    }

    public void clearPictureCache() {
        picture = null;
    }

    @Override
    public Image getPicture() {
        // Without a readable file, the cached picture (e.g. from setPicture(Image)) is returned.
        // Otherwise the tag is read on every call and replaces the cache; a read error returns
        // null and keeps the old cache.
        if ((path == null) || !getFileOnDisk().exists() || isCdTrack()) {
            return picture;
        }
        try {
            picture = getTagHandler().getPicture();
        } catch (Exception ex) {
            logger.log(Level.INFO, "", ex);
            return null;
        }
        return picture;
    }

    @Override
    public byte[] getPictureData() {
        if ((path != null) && getFileOnDisk().exists() && !isCdTrack()) {
            try {
                return getTagHandler().getPictureData();
            } catch (Exception e) {
                logger.info("e = " + e);
            }
        }
        return null;
    }

    public boolean hasCustomRating() {
        // The boxed rating is compared by value with 0, so any non-zero rating counts as custom.
        return !getRating().equals(ZERO_RATING);
    }

    public void incrementPlayCount() {
        playCount++;
    }

    public void setBPMStr(String bpmText) {
        // An empty string resets BPM to 0, and text that does not parse keeps the old value:
        // "120.5" sets 120.5, "fast" changes nothing.
        if (bpmText.equals("")) {
            setBPM(ZERO_DOUBLE);
        } else {
            double parsedBpm = ZERO_DOUBLE;
            try {
                parsedBpm = Double.valueOf(bpmText).doubleValue();
                setBPM(parsedBpm);
            } catch (NumberFormatException e) {
                // keep the previous BPM
            }
        }
    }

    public boolean putCueLoop(int whichLoop, long startMarker, long endMarker) {
        // Same slot limit as cue points; a loop already in the slot is replaced with a new
        // start/end pair.
        if (whichLoop >= MAX_CUE_POINTS) {
            return false;
        }
        initCueLoops();
        long[] markerPair = {startMarker, endMarker};
        cueLoops.put(whichLoop, markerPair);
        return true;
    }

    public void initCueLoops() {
        if (cueLoops == null) {
            cueLoops = new HashMap<Integer, long[]>(MAX_CUE_POINTS);
        }
    }

    public void regenerateGuid() {
        guid = Stuff_HC.createGUID();
    }

    public boolean isAvailable() {
        // The first check is cached in available, so later changes on disk are not seen until
        // initFromFile runs again; with checks off, true is returned and nothing is cached.
        if (isCheckFileExists()) {
            if (available == null) {
                available = exists2();
            }
            return available;
        }
        return true;
    }

		@Override
		public String getComposer() {
			return composer;
		}

		@Override
		public void setComposer(String composer) {
			this.composer = composer;
		}

		@Override
		public String getKey() {
			return key;
		}

		@Override
		public void setKey(String key) {
			this.key = key;
		}
}
