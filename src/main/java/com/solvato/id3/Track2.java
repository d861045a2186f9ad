package com.solvato.id3;

import com.bley.java.io.FileOperations_HC;
import com.bley.util.Stuff_HC;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * Track v2.
 *
 */
public class Track2 implements TrackData, GroupItem, Serializable {

    /**
     * defaultTrackFormat and trackFormat both start as the pattern of
     * TRACKFORMAT_1OF20_OPTIONALLY, "$track(/$totaltracks)". trackFormat then follows every
     * setTrackFormat call.
     */
    private static String defaultTrackFormat;
    private static String trackFormat = defaultTrackFormat = TrackFormat.TRACKFORMAT_1OF20_OPTIONALLY.pattern;
    private static boolean useSilenceDetection = true;

    /**
     * Private and never reassigned in this class, so the GUID-creating constructors always assign
     * an id.
     */
    private static boolean generateIdOnCreate = true;
    private static boolean checkFileExists = true;

    static {
        // Static initializers run in textual order. This block runs after the fields above but
        // before the fields declared further down. formatWithTotal, formatWithoutTotal,
        // useSimpleFormat, hasOptionalTotal and logger must therefore keep having no initializer,
        // or it would overwrite what this block set.
        setTrackFormat(defaultTrackFormat, 2);
        logger = Logger.getLogger(Track2.class.getName());
    }

    /**
     * Read only by the File constructors. When off, fileExists is set to true without touching the
     * disk.
     */
    public static void setCheckFileExists(boolean flag) {
        checkFileExists = flag;
    }

    /**
     * Global switch read by getPlaybackLength for every track.
     */
    public static void setUseSilenceDetection(boolean flag) {
        useSilenceDetection = flag;
    }

    /**
     * Setzt das Ausgabeformat der Tracknummer. "$track" und "$totaltracks"
     * werden durch die mit Nullen aufgefuellten Zahlen ersetzt, ein
     * geklammerter Teil mit "$totaltracks" ist optional.
     *
     * @param trackOutputFormat Ausgabeformat
     * @param noZeros minimale Anzahl Stellen
     */
    public static void setTrackFormat(String trackOutputFormat, int noZeros) {
        // Example with the default pattern and noZeros 2: the internal pattern is
        // "%1$02d(/%2$02d)". That makes formatWithoutTotal "%1$02d" and formatWithTotal
        // "%1$02d/%2$02d", so track 3 of 12 gives "03/12" and track 3 without a total gives "03".
        trackFormat = trackOutputFormat;
        String internalFormat = trackOutputFormat;

        // The zero-pad flag needs a width of at least one digit, so zero or negative counts become
        // 1.
        if (noZeros <= 0) {
            noZeros = 1;
        }
        String newFormatPart = "%1$0" + noZeros + "d";
        internalFormat = internalFormat.replace("$track", newFormatPart);
        internalFormat = internalFormat.replace("$totaltracks", "%2$0" + noZeros + "d");

        // There are three cases: no total placeholder, a total inside parentheses (optional), or a
        // total outside parentheses (mandatory). Only the patterns formatTrack reads for the
        // current case are rebuilt. Any other pattern may keep a value from an earlier call and is
        // never read in that case.
        useSimpleFormat = !trackFormat.contains("$totaltracks");
        hasOptionalTotal = trackFormat.matches(".*\\(.*\\$totaltracks.*\\).*");

        if (useSimpleFormat) {
            formatWithoutTotal = internalFormat;
        } else if (hasOptionalTotal) {
            // The first replacement drops each parenthesised part entirely. The second keeps its
            // content through the group reference $1 and drops only the parentheses. The match is
            // non-greedy, so separate pairs are handled one by one.
            formatWithoutTotal = internalFormat.replaceAll("\\((.*?)\\)", "");
            formatWithTotal = internalFormat.replaceAll("\\((.*?)\\)", "$1");
        } else {
            formatWithTotal = internalFormat;
        }

    }

    private static String formatWithTotal;
    private static String formatWithoutTotal;
    private static boolean useSimpleFormat;
    private static boolean hasOptionalTotal;

    private static String formatTrack(int trackNo, int tracksTotal) {
        // Both values unset yields an empty string rather than a formatted -1.
        if (trackNo == -1 && tracksTotal == -1) {
            return "";
        }

        // The total is used when the pattern requires it, or when it is optional and known. An
        // unset mandatory total is printed as 0, e.g. "03/00". A trackNo of -1 alongside a total
        // is printed as "-1".
        if (!useSimpleFormat && (!hasOptionalTotal || tracksTotal != -1)) {
            if (tracksTotal == -1) {
                tracksTotal = 0;
            }
            return String.format(formatWithTotal, trackNo, tracksTotal);
        } else {
            return String.format(formatWithoutTotal, trackNo);
        }
    }

    /**
     * Transient, like cachedFile and tag: not serialized, and filled again on demand.
     */
    private transient Image picture;

    /**
     * The id is a fresh GUID. The path stays null, so equals and hashCode fall back to identity
     * until setPath is called.
     */
    public Track2() {
        if (generateIdOnCreate) {
            this.id = Stuff_HC.createGUID();
        }
    }

    /**
     *
     * @param createGUIDOnConstruct true, um die aktuelle Zeit als ID zu setzen
     */
    public Track2(boolean createGUIDOnConstruct) {
        // This id is the current time in milliseconds, not a GUID, and generateIdOnCreate is not
        // consulted. Tracks created in the same millisecond receive equal ids.
        if (createGUIDOnConstruct) {
            this.id = System.currentTimeMillis() + "";
        }
    }

    public Track2(String file) {
        this(new File(file));
    }

    public Track2(File file) {
        this(file, true);
    }

    /**
     * Erzeugt einen Track fuer die uebergebene Datei; Windows-Verknuepfungen
     * werden dabei aufgeloest.
     *
     * @param file Datei des Tracks
     *
     * @param resolveWindowsShortcutPath
     */
    private Track2(File file, boolean resolveWindowsShortcutPath) {
        // The shortcut is resolved before setPath, so the stored path, equality and hash refer to
        // the target file. The path must be set before exists2, which reads it.
        if (generateIdOnCreate) {
            this.id = Stuff_HC.createGUID();
        }
        file = FileOperations_HC.resolveWindowsShortcutFiles(file);
        setPath(file.getAbsolutePath());
        hash = 0;

        if (checkFileExists) {
            fileExists = exists2();
        } else {
            fileExists = true;
        }
    }

    /**
     * Uebernimmt die Daten des uebergebenen Tracks.
     *
     * @param fileLoaded Quelle der Daten
     */
    public final void copyFrom(Track2 fileLoaded) {
        // Copies tag data, path and id. cuePoints and loopRanges are assigned by reference, so
        // both tracks share the same maps afterwards. picture, tag, group, name, position and
        // fileExists are not copied.
        id = fileLoaded.id;
        title = fileLoaded.getTitle();
        artist = fileLoaded.getArtist();
        rating = fileLoaded.getRating();
        hits = fileLoaded.getHits();
        album = fileLoaded.getAlbum();
        year = fileLoaded.getYear();
        genre = fileLoaded.getGenreName();
        version = fileLoaded.getVersion();
        bpm = fileLoaded.getBPM();
        comments = fileLoaded.getComments();
        cuePoints = fileLoaded.cuePoints;
        loopRanges = fileLoaded.loopRanges;
        length = fileLoaded.getLength();
        // setPath also resets the cached hash, so hashCode follows the copied path.
        setPath(fileLoaded.path);
        replayGain = fileLoaded.getReplayGain();

        // Filled with the number formatted under the static format in effect at copy time.
        track = fileLoaded.getTrackString();
        trackNo = fileLoaded.getTrackNo();
        tracksTotal = fileLoaded.getTracksTotal();

        bitrate = fileLoaded.getBitrate();
        silenceBeginning = fileLoaded.silenceBeginning;
        silenceEnd = fileLoaded.silenceEnd;
        mediaType = fileLoaded.mediaType;
        meter = fileLoaded.getMeter();
        danceStyle = fileLoaded.getDanceStyle();
        lastPlayed = fileLoaded.getLastPlayed();
        composer = fileLoaded.getComposer();
        importTime = fileLoaded.getImportTime();
        key = fileLoaded.getKey();
        actiontrigger = fileLoaded.actiontrigger;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    /**
     * Rückgabe des Musikgenres
     *
     * @return Musikgenre
     *
     */
    @Override
    public String getGenreName() {
        return genre;
    }

    /**
     * setzt den Namen des Genres.
     *
     * @param newGenre Neuer Name des Genres
     *
     */
    @Override
    public void setGenreName(final String newGenre) {
        genre = newGenre;
    }

    /**
     * Liefert die BPM(Beats Per Minute)
     *
     * @return BPM zurück
     *
     */
    @Override
    public double getBPM() {
        return bpm;
    }

    /**
     * Setzt die BPM (Beats per Minute)
     *
     * @param bpm Neuer Wert
     *
     */
    @Override
    public void setBPM(final double bpm) {
        this.bpm = bpm;
    }

    /**
     * Liefert die BPM geteilt durch den Zähler der Taktart.
     *
     * @return 0, wenn keine Taktart oder keine BPM gesetzt sind
     *
     */
    public final double getBpmPerBeat() {
        // Example: 120 BPM with a meter numerator of 4 gives 30. A null meter or a BPM of zero or
        // below gives 0.
        if (getMeter() == null || getBPM() <= 0) {
            return 0;
        }

        final double mpm = getBPM() / getMeter().numerator;
        if (mpm < 0) {
            return 0;
        }
        return mpm;
    }

    /**
     *
     * @return formatierte Tracknummer
     */
    public final String getTrackString() {
        final int trackNo = getTrackNo();
        final int tracksTotal = getTracksTotal();
        return formatTrack(trackNo, tracksTotal);
    }

    /**
     * setzt die Track Nummer.
     *
     * @param newTrack - ein Integer oder eine Integerzahl, bei der die Anzahl
     * der Tracks per Slash getrennt an diesen angehängt wurde
     *
     */
    @Override
    public void setTrack(final String newTrack) {
        // Both values start as -1 (unset) and both are always written. A text without a total
        // therefore clears a previously stored total.
        int trackNo = -1;
        int tracksTotal = -1;
        // Null or empty text, text not matching MusicFileTags.trackPattern, or a number that does
        // not parse (for example beyond int range) leaves the affected value at -1.
        if (newTrack != null && newTrack.length() > 0) {
            Matcher m;
            if (!(m = MusicFileTags.trackPattern.matcher(newTrack)).matches()) {
                logger.info("trackFormat wrong: " + newTrack);
            } else {
                // Group 1 holds the track number and group 2 the total; either may be absent.
                String trackNoStr = m.group(1);
                String tracksTotalStr = m.group(2);
                if (trackNoStr != null && trackNoStr.length() > 0) {
                    try {
                        trackNo = Integer.parseInt(trackNoStr);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }

                if (tracksTotalStr != null && tracksTotalStr.length() > 0) {
                    try {
                        tracksTotal = Integer.parseInt(tracksTotalStr);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
            }
        }
        setTrackNo(trackNo);
        setTracksTotal(tracksTotal);
    }

    @Override
    public String getAlbum() {
        return album;
    }

    @Override
    public void setAlbum(final String album) {
        this.album = album;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    /**
     * Setzt den Namen des Künstlers.
     *
     * @param newArtist Neuer Name des Künstlers
     *
     */
    @Override
    public void setArtist(final String newArtist) {
        artist = newArtist;
    }

    /**
     * Liefert die Bitrate
     *
     * @return Bitrate
     *
     */
    @Override
    public int getBitrate() {
        return bitrate;
    }

    /**
     *
     * @param newBitrate neue Bitrate
     */
    public final void setBitrate(final int newBitrate) {
        bitrate = newBitrate;
    }

    /**
     * Rückgabe des Kommentars
     *
     * @return Kommentar
     *
     */
    @Override
    public String getComments() {
        return comments;
    }

    /**
     * Setzt den Kommentar des Musikstückes
     *
     * @param newComments Neuer Kommentar
     *
     */
    @Override
    public void setComments(final String newComments) {
        comments = newComments;
    }

    /**
     * @return the cuePoints
     */
    public final Map<Integer, Long> getCuePoints() {
        return cuePoints;
    }

    /**
     * Liefert den Tanzstil des Musikstückes
     *
     * @return Tanzstil
     *
     */
    @Override
    public String getDanceStyle() {
        return danceStyle;
    }

    /**
     * Setzt den Tanzstil des Musikstückes
     *
     * @param newDancestyle Neuer Tanzstil
     *
     */
    @Override
    public void setDanceStyle(final String newDancestyle) {
        danceStyle = newDancestyle;
    }

    /**
     * Liefert den Zeitstempel des letzten Abspielens.
     *
     */
    @Override
    public long getLastPlayed() {
        return lastPlayed;
    }

    /**
     * setzt den Zeitstempel des letzten Abspielens.
     *
     * @param newLastplayed Zeitstempel des letzten Abspielens
     *
     */
    @Override
    public void setLastPlayed(final long newLastplayed) {
        lastPlayed = newLastplayed;
    }

    /**
     * Liefert den Zeitstempel des Imports.
     *
     * @return Zeitstempel des Imports
     *
     */
    public long getImportTime() {
        return importTime;
    }

    /**
     * setzt den Zeitstempel des Imports.
     *
     * @param newImporttime Zeitstempel des Imports
     *
     */
    public final void setImportTime(final long newImporttime) {
        importTime = newImporttime;
    }

    /**
     * @return Anzahl der Hits
     */
    public int getHits() {
        return hits;
    }

    /**
     * Setzt die Anzahl der Hits
     *
     * @param newHits Anzahl der Hits
     *
     */
    public final void setHits(final int newHits) {
        hits = newHits;
    }

    /**
     * Dauer des Musikstückes lesen
     *
     * @return Dauer des Musikstückes
     *
     */
    public long getLength() {
        return length;
    }

    /**
     * setzt die Dauer des Musikstückes
     *
     * @param newLength Neue Dauer des Musikstückes
     *
     */
    public final void setLength(final long newLength) {
        length = newLength;
    }

    /**
     * @return the loopRanges
     */
    public final Map<Integer, long[]> getLoopRanges() {
        return loopRanges;
    }

    /**
     *
     * @return Medientyp
     */
    public final int getMediaType() {
        return mediaType;
    }

    public final void setMediaType(final int mediatype) {
        mediaType = mediatype;
    }

    /**
     * Rückgabe der Taktart
     *
     * @return Taktart
     *
     */
    @Override
    public MeterEnum getMeter() {
        return meter;
    }

    /**
     * Setzt die Taktart für das Musikstück.
     *
     * @param newMeter Neue Taktart
     *
     */
    @Override
    public void setMeter(final MeterEnum newMeter) {
        meter = newMeter;
    }

    /**
     * Rückgabe der Bewertung
     *
     * @return Bewertung
     *
     */
    @Override
    public Integer getRating() {
        return rating;
    }

    /**
     * Setzt die Bewertung
     *
     * @param newRating Neue Bewertung
     *
     */
    @Override
    public void setRating(final int newRating) {
        rating = newRating;
    }

    /**
     * Rückgabe des ReplayGain.
     *
     * @return ReplayGain
     *
     */
    @Override
    public double getReplayGain() {
        return replayGain;
    }

    /**
     * setzt den ReplayGain.
     *
     * @param newReplaygain Neuer ReplayGain
     *
     */
    @Override
    public void setReplayGain(final double newReplaygain) {
        replayGain = newReplaygain;
    }

    /**
     * Ende der Stille am Anfang des Musikstückes
     *
     * @return Position, -1 wenn nicht gesetzt
     *
     */
    public final long getSilenceBeginning() {
        return silenceBeginning;
    }

    /**
     * setzt das Ende der Stille am Anfang des Musikstückes
     *
     * @param newSilence neue Position
     *
     */
    public final void setSilenceBeginning(final int newSilence) {
        silenceBeginning = newSilence;
    }

    /**
     * @return Beginn der Stille am Ende des Musikstückes, -1 wenn nicht gesetzt
     *
     */
    public final long getSilenceEnd() {
        return silenceEnd;
    }

    /**
     * @param newSilenceEnd Beginn der Stille am Ende des Musikstückes
     *
     */
    public final void setSilenceEnd(final int newSilenceEnd) {
        silenceEnd = newSilenceEnd;
    }

    /**
     * Liefert den Musiknamen zurück.
     *
     * @return Musiknamen
     *
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Setzt den Musiknamen
     *
     * @param newTitle Neuer Musiknamen
     *
     */
    @Override
    public void setTitle(final String newTitle) {
        title = newTitle;
    }

    /**
     *
     * @return Spur
     */
    @Override
    public int getTrackNo() {
        return trackNo;
    }

    @Override
    public void setTrackNo(final int track) {
        trackNo = track;
    }

    /**
     *
     * @return Anzahl von Tracks
     */
    @Override
    public int getTracksTotal() {
        return tracksTotal;
    }

    /**
     * setzt die Anzahl von Tracks.
     *
     * @param trackstotal neuer Wert für Anzahl von Tracks
     *
     */
    @Override
    public void setTracksTotal(final int trackstotal) {
        tracksTotal = trackstotal;

    }

    /**
     * @return Version
     *
     */
    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Version des Musikstückes
     *
     * @param newVersion neue Version des Musikstückes
     *
     */
    @Override
    public void setVersion(final String newVersion) {
        version = newVersion;
    }

    /**
     * Liefert das Herstellungsjahr.
     *
     * @return Herstellungsjahr
     *
     */
    @Override
    public String getYear() {
        return year;
    }

    /**
     * Setzt das Herstellungsjahr.
     *
     * @param newYear neues Herstellungsjahr
     *
     */
    @Override
    public void setYear(final String newYear) {
        year = newYear;
    }

    /**
     * Liefert den Actiontrigger.
     *
     */
    public final String getActionTrigger() {
        return actiontrigger;
    }

    /**
     * Setzt den Actiontrigger.
     *
     * @param newActionTrigger neuer Actiontrigger
     *
     */
    public final void setActionTrigger(String newActionTrigger) {
        actiontrigger = newActionTrigger;
    }

    @Override
    public boolean equals(final Object obj) {
        Track2 other;
        // Paths compare ignoring case, matching hashCode. If either path is null, Object's
        // identity comparison applies.
        if (obj instanceof Track2 && path != null && (other = (Track2) obj).path != null) {
            return path.toLowerCase().equals(other.path.toLowerCase());
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "hashcode=" + hashCode() + " - Path=" + path + "\\n Artist=" + getArtist();
    }

    @Override
    public int hashCode() {
        // 0 marks "not computed", and setPath resets it to 0. A path whose lowercase hash is 0 is
        // simply recomputed on each call.
        if (hash == 0) {
            if (path == null) {
                hash = super.hashCode();
            } else {
                hash = path.toLowerCase().hashCode();
            }
        }
        return hash;
    }

    /**
     * Retrieve a file object wrapping the current path.
     *
     * @return file or null if no path is set
     */
    @Override
    public File getFile() {
        // Check if cached file object is initialized and matches the path
        if (cachedFile == null || !cachedFile.getPath().equals(path)) {
            // A null path returns null before the cache is replaced, so an older File is kept but
            // never returned.
            if (path == null) {
                return null;
            }
            cachedFile = new File(path);
        }
        return cachedFile;
    }

    /**
     * @return BPM als Text, leer wenn keine BPM gesetzt sind
     */
    public final String getBpmText() {
        // 0 doubles as "no BPM", so a BPM of exactly 0 shows as empty text. Other values use
        // Double's text form, e.g. "128.0".
        if (bpm == 0) {
            return "";
        }
        return bpm + "";
    }

    @Override
    public final int getIndex() {
        // Requires a parent group. Vector.indexOf uses equals, so this is the position of the
        // first entry with the same path, ignoring case.
        return group.indexOf(this);
    }

    @Override
    public final String getDisplayName() {
        // With no path, getPathFile returns null and the result is "file:null". Only an exception
        // gives "file:no title".
        String s = "file:";
        try {
            s += getPathFile();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            s += "no title";
        }
        return s;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final TrackGroup getParent() {
        return group;
    }

    @Override
    public final void setParent(TrackGroup parent) {
        this.group = parent;
    }

    /**
     *
     * @param id index of the cue point, below 8
     * @param positionInMS
     * @return false if the index is out of range
     */
    public final boolean setCuePoint(int id, long positionInMS) {
        // Only indexes of 8 and above are refused. The map is created on first use.
        if (id >= 8) {
            return false;
        }
        ensureCuePoints();
        cuePoints.put(id, positionInMS);
        return true;
    }

    /**
     * initializing cue points.
     */
    public final void ensureCuePoints() {
        if (cuePoints == null) {
            cuePoints = new HashMap<Integer, Long>(8);
        }
    }

    public boolean exists2() {
        // CD tracks count as existing without a file check. path must be non-null, since isCdTrack
        // reads it.
        if (isCdTrack()) {
            return true;
        } else {
            return getPathFile().exists();
        }
    }

    public final boolean isCdTrack() {
        return path.contains("cd://") || path.endsWith("cda");
    }

    /**
     * @param id index of the cue point
     * @return position of the cue point or -1
     */
    public final long getCuePoint(final int id) {
        // Returns -1 for an unknown index, so a stored position of -1 looks the same as a missing
        // one.
        if (cuePoints != null) {
            if (cuePoints.containsKey(id)) {
                return cuePoints.get(id);
            }
        }
        return -1;
    }

    /**
     * Retrieves playback length, may consider silence
     *
     * @return playback length
     */
    public final long getPlaybackLength() {
        // With detection on and a trailing-silence start set, playback ends where that silence
        // begins. -1 means unset and falls back to the full length.
        if (useSilenceDetection && silenceEnd >= 0) {
            return silenceEnd;
        }
        return length;

    }

    /**
     * Liefert die Dauer im Format "%02d:%02d" (Minuten:Sekunden) zurück.
     *
     * @return formatierte Dauer
     */
    public final String getFormattedLength() {
        // length is in milliseconds, and minutes are not capped at 59. Example: 185000 gives
        // "03:05"; 3723000 gives "62:03".
        long totalSeconds = length / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Gibt einen Loop-Bereich zurück.
     *
     * @param id Der Index des Loops, der zurückgegeben werden soll
     * @return
     */
    public final long[] getLoopRange(final int id) {
        // Returns the stored array itself, not a copy. Returns null when no ranges exist or the
        // index is unset.
        if (loopRanges != null) {
            return loopRanges.get(id);
        }
        return null;
    }

    /**
     * Rückgabe der Tondatei als File-Objekt
     *
     * @return Tondatei als File-Objekt
     *
     */
    public File getPathFile() {
        return getFile();
    }

    /**
     * Rückgabe des vollen Pfads der Tondatei
     *
     * @return Pfad der Datei
     *
     */
    public String getPath() {
        return path;
    }

    public final void setPath(final String path) {
        this.path = path;
        hash = 0;
    }

    /**
     * Verwirft das zwischengespeicherte Bild.
     *
     */
    public final void clearPicture() {
        picture = null;
    }

    /**
     * Liest das Bild aus dem Tag der Datei.
     *
     * @return Bild oder null bei einem Fehler
     *
     */
    @Override
    public Image getPicture() {
        // Reloads from the tag on every call when a local file exists, replacing the cached
        // picture. For CD tracks or missing files, the picture set through setPicture is returned.
        // On a read error null is returned, but the earlier picture is kept.
        if (path != null) {
            if (getPathFile().exists() && !isCdTrack()) {
                try {
                    picture = getOrCreateTag().getPicture();
                } catch (Exception e) {
                    logger.log(Level.INFO, "", e);
                    return null;
                }
            }
        }
        return picture;
    }

    /**
     * Schreibt das Bild in den Tag der Datei.
     *
     * @param img
     */
    public final void savePicture(final BufferedImage img) {
        if (path != null) {
            // Writes only to an existing file that is not a CD track. Errors are logged and not
            // passed on.
            if (getPathFile().getAbsoluteFile().exists() && !isCdTrack()) {
                try {
                    getOrCreateTag().setPicture(img);
                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
    }

    @Override
    public void setPicture(Image image) {
        picture = image;
    }

    /**
     * Liest die Bilddaten aus dem Tag der Datei.
     *
     * @return Bilddaten oder null
     *
     */
    @Override
    public byte[] getPictureData() {
        // Each call asks the tag again; the result is not stored in picture.
        if (path != null) {
            if (!getPathFile().exists() || isCdTrack()) {
                return null;
            }
            try {
                return getOrCreateTag().getPictureData();
            } catch (Exception e) {
                logger.info("e = " + e);
            }
        }
        return null;
    }

    /**
     * Erhöht die Anzahl der Hits um eins.
     *
     */
    public final void incrementHits() {
        hits++;
    }

    /**
     * Setzt die BPM aus einem Text; ein leerer Text setzt 0, ungültige Texte
     * werden ignoriert.
     *
     * @param s BPM als Text
     *
     */
    public final void setBpmFromString(String s) {
        // s must not be null. Empty text sets 0. Text that fails both parse attempts leaves the
        // BPM unchanged.
        if (s.equals("")) {
            setBPM(0);
        } else {
            try {
                setBPM(parseNumber(s));
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Setzt einen Loop-Bereich.
     *
     * @return false, wenn der Index zu groß ist
     */
    public final boolean setLoopRange(final int id, final long deltaStart, final long deltaEnd) {
        // Same bound as cue points. The two values are stored as {deltaStart, deltaEnd}.
        if (id >= 8) {
            return false;
        }
        ensureLoopRanges();
        loopRanges.put(id, new long[]{deltaStart, deltaEnd});
        return true;
    }

    /**
     * initializing loop ranges.
     */
    public final void ensureLoopRanges() {
        if (loopRanges == null) {
            loopRanges = new HashMap<Integer, long[]>(8);
        }
    }

    /**
     * @return Name des Komponisten
     *
     */
    @Override
    public String getComposer() {
        return composer;
    }

    /**
     * Setzt den Namen des Komponisten.
     *
     * @param newComposer Name des Komponisten
     *
     */
    @Override
    public void setComposer(String newComposer) {
        composer = newComposer;
    }

    /**
     * Dollar signs are removed first. If parsing then fails, commas become dots and parsing is
     * retried. Example: "128,5" fails first, then parses as 128.5. A second failure propagates as
     * NumberFormatException.
     */
    private static double parseNumber(String s) {
        double val;
        try {
            val = Double.parseDouble(s.replaceAll("[".concat("$").concat("]"), ""));
        } catch (NumberFormatException e) {
            s = s.replaceAll(",", ".");
            val = Double.parseDouble(s.replaceAll("[".concat("$").concat("]"), ""));
        }
        return val;
    }

    /**
     * Liefert die Tonart des Musikstückes.
     */
    @Override
    public String getKey() {
        return key;
    }

    /**
     * Setzt die Tonart des Musikstückes.
     *
     * @param newKey
     *
     */
    @Override
    public void setKey(final String newKey) {
        key = newKey;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Built through the constructor and copyFrom rather than super.clone(). The new GUID is
        // overwritten by the copied id, and the cue point and loop maps end up shared with this
        // track.
        final Track2 newRecord = new Track2();
        newRecord.copyFrom(this);
        return newRecord;
    }

    /**
     * Liefert den Tag der Datei; bei einem Fehler wird ein WaveFileTag
     * verwendet.
     */
    private ID3Tag getOrCreateTag() {
        // The tag is opened once and cached. If opening fails, a WaveFileTag is cached instead, so
        // later calls do not retry ID3TagReader.
        if (tag == null) {
            try {
                tag = ID3TagReader.openTag(getFile());
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
                tag = new WaveFileTag(getFile());
            }
        }
        return tag;
    }

    /**
     * While a tag is set, getOrCreateTag does not open the file. Passing null makes the next
     * access open it again.
     */
    public final void setTag(ID3Tag newTag) {
        tag = newTag;
    }

    /**
     * @return the position
     */
    public final Long getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public final void setPosition(Long position) {
        this.position = position;
    }

    /**
     * Assigned in the static block. An initializer here would run after that block and overwrite
     * it.
     */
    private static Logger logger;

    protected String name = "";

    protected TrackGroup group;

    protected String id;

    protected String title = "";

    protected String artist = "";

    protected String composer = "";

    protected String album = "";

    protected String version = "";

    protected String year = "";

    protected String genre = "";

    protected String comments = "";

    protected String actiontrigger = "";

    protected MeterEnum meter = MeterEnum.METER_DEFAULT;

    protected String danceStyle = "";

    protected long lastPlayed = -1;

    protected long importTime = -1;

    protected long length = 0;

    protected double bpm = 0;

    /**
     * Unboxed from TrackData.defaultRating, so new tracks start at 0.
     */
    protected int rating = defaultRating;

    protected int bitrate = -1;

    protected int hits = 0;

    protected double replayGain = 999.0;

    protected int mediaType = 0;

    /**
     * Only written by copyFrom. getTrackString formats from trackNo and tracksTotal instead.
     */
    protected String track = "-1";

    /**
     * -1 means unset for trackNo and tracksTotal. formatTrack returns empty text only when both
     * are -1.
     */
    protected int trackNo = -1;

    protected int tracksTotal = -1;

    /**
     * -1 means unset. getPlaybackLength uses silenceEnd only when it is 0 or more.
     */
    protected long silenceBeginning = -1,
    silenceEnd = -1;

    /**
     * Both maps stay null until a set or ensure method creates them, so their getters may return
     * null.
     */
    protected Map<Integer, Long> cuePoints;

    protected Map<Integer, long[]> loopRanges;

    protected Long position = null;

    /**
     * Set only by the File constructors; it stays null for tracks made any other way.
     */
    protected Boolean fileExists = null;

    protected String key = null;

    private transient File cachedFile;

    /**
     * path of the file
     */
    protected String path;

    /**
     * Cached value for hashCode; setPath resets it to 0.
     */
    protected int hash;

    private transient ID3Tag tag;
}
