/*
 * Supplies track data for a wave file from its file name alone, without reading anything from the
 * file contents. The constructor parses names of the form "artist - title.ext", falls back to the
 * name without its extension for any side left empty, and trims both values. Most other fields
 * return fixed placeholders or only log. Artist and title setters change just the values held in
 * memory.
 */
package com.solvato.id3;

import java.awt.Image;
import java.io.File;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WaveFileTag implements ID3Tag{
    private static final Logger log = Logger.getLogger(WaveFileTag.class.getName());

    /**
     * The lazy groups split at the first hyphen and the whitespace around it, and group 2 stops at
     * the next dot. "Artist - Title.wav" gives "Artist" and "Title", "A - B.remix.wav" gives title
     * "B", and "Jay-Z - Song.wav" gives artist "Jay" and title "Z - Song".
     */
    private static final Pattern namePattern = Pattern.compile("(.*?)\\s*-\\s*(.*?)\\..*");

    private final File file;
    private final String filePath;

    private String title = "";
    private String artist = "";

    public WaveFileTag(final String path) {
        this(new File(path));
    }

    public WaveFileTag(final File file) {
        this.file = file;
        this.filePath = file.getAbsolutePath();

        if (this.file != null) {
            String filename = this.file.getName();
            Matcher m = namePattern.matcher(filename);
            if(m.find()) {
                this.artist = m.group(1);
                this.title = m.group(2);
            }
            // Trimming before the emptiness checks below means a group made only of spaces counts
            // as empty.
            trimFields();

            String basePath = filename;

            //nimm den Dateinamen als Name ohne Endung
            if(artist.isEmpty() || title.isEmpty()) {
                // Cuts at the last dot, so "Intro.take2.wav" becomes "Intro.take2". A name without
                // a dot is used whole.
                int last = filename.lastIndexOf(".");
                if(last != -1) {
                    basePath = filename.substring(0, last);
                }
            }

            // A side the pattern left empty takes the whole base name. With no match at all,
            // "Intro.wav" gives "Intro" for both artist and title.
            if(artist.isEmpty()) {
                artist = basePath;
            }
            if(title.isEmpty()) {
                title = basePath;
            }
            trimFields();
        }
    }

    /**
     * Track number and track total both read as -1, and their setters only log.
     */
    @Override
    public int getTrackNo() {
        return -1;
    }

    @Override
    public void setTrackNo(int trackNo) {
        log.info("Not yet implemented");
    }

    @Override
    public int getTracksTotal() {
        return -1;
    }

    @Override
    public void setTracksTotal(int tracksTotal) {
        log.info("Not yet implemented");
    }

    @Override
    public void setTrack(String track) {

    }

    /**
     * defaultRating is not declared in this class, so it comes from the implemented interfaces.
     * setRating ignores its argument.
     */
    @Override
    public Integer getRating() {
        return defaultRating;
    }

    @Override
    public void setRating(int rating) {

    }

    /**
     * Returns null, so callers reading the meter must check for it.
     */
    @Override
    public MeterEnum getMeter() {
        log.info("not supported for wave files");
        return null;
    }

    @Override
    public void setMeter(MeterEnum meter) {
        log.info("not supported for wave files");
    }

    @Override
    public File getFile() {
        return file;
    }

    /**
     * Trims artist and title in place and leaves a null value as null.
     */
    private void trimFields() {
        if (this.artist != null) {
            this.artist = this.artist.trim();
        }

        if (this.title != null) {
            this.title = this.title.trim();
        }
    }


    @Override
    public String getAlbum() {
        return "";
    }

    @Override
    public void setAlbum(String album) {
    }

    @Override
    public String getArtist() {
        return artist;
    }

    /**
     * Only the in-memory artist changes. saveID3Tag writes no tag data, so the new value is lost
     * with this object.
     */
    @Override
    public void setArtist(String artist) {
        this.artist = artist;
        logNotImplemented();
    }

    private static void logNotImplemented() {
        log.info("Not yet implemented");
    }

    @Override
    public double getBPM() {
        return 0;
    }

    @Override
    public void setBPM(double bpm) {

    }

    @Override
    public String getComments() {
        return "";
    }

    @Override
    public void setComments(String comments) {

    }

    @Override
    public String getGenreName() {
        return "";
    }

    @Override
    public void setGenreName(String genreName) {

    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        logNotImplemented();
    }

    @Override
    public String getYear() {
        return "";
    }

    @Override
    public void setYear(String year) {

    }

    /**
     * Both fields are fixed by the constructor. The method returns true unless
     * file.getAbsolutePath() now differs from the captured path; in that case it renames the file
     * to the captured path and returns the result of the rename.
     */
    @Override
    public boolean saveID3Tag() {
        if(!filePath.equals(file.getAbsolutePath())){
            return file.renameTo(new File(filePath));
        }
        return true;
    }

    @Override
    public String getVersion() {
        log.info("Not yet implemented");
        return "";
    }

    @Override
    public void setVersion(String version) {
        log.info("Not yet implemented");
    }

    @Override
    public Image getPicture() {
        log.info("Not yet implemented");
        return null;
    }

    @Override
    public void setPicture(Image image) {
        log.info("Not yet implemented");
    }

    @Override
    public byte[] getPictureData() {
        log.info("Not yet implemented");
        return null;
    }

    @Override
    public double getReplayGain() {
        log.info("Not yet implemented");
        return 999d;
    }

    @Override
    public void setReplayGain(double replayGain) {
        log.info("setReplayGain-WAV-Not yet implemented");
    }

    @Override
    public int getBitrate() {
        log.info("Not yet implemented");
        return -1;
    }

    /**
     * Dance style, composer and key return null, unlike the empty strings returned for album,
     * comments, genre and year.
     */
    @Override
    public String getDanceStyle() {
        log.info("Not yet implemented");
        return null;
    }

    @Override
    public void setDanceStyle(String danceStyle) {
        log.info("Not yet implemented");
    }

    @Override
    public long getLastPlayed() {
        log.info("Not yet implemented");
        return -1;
    }

    @Override
    public void setLastPlayed(long lastPlayed) {
        log.info("Not yet implemented");
    }

    @Override
    public String getComposer() {
        log.info("Not yet implemented");
        return null;
    }

    @Override
    public void setComposer(String composer) {
        log.info("Not yet implemented");
    }

    @Override
    public String getKey() {
        log.info("Not yet implemented");
        return null;
    }

    @Override
    public void setKey(String key) {
        log.info("Not yet implemented");
    }
}
