/*
 * Supplies an AudioTag for wave files whose artist and title come only from the file name, never
 * from data inside the file. The constructor records the absolute path and parses the name once.
 * The artist and title setters change only the in-memory fields, and most other members return
 * fixed defaults, do nothing or just log. Saving writes no tag data; it only renames the file back
 * to the recorded path when the current absolute path differs from it.
 */
package com.solvato.id3;

import java.awt.Image;
import java.io.File;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WaveTag implements AudioTag{
    private String title = "";
    private String artist = "";
    private File file;
    /**
     * Both groups are lazy, so the artist ends at the first whitespace-hyphen-whitespace and the
     * title ends at the next dot: "A - B - C.wav" gives artist "A" and title "B - C", and "A -
     * B.v2.wav" gives title "B".
     */
    private static Pattern namePattern = Pattern.compile("(.*?)\\s+-\\s+(.*?)\\..*");
    /**
     * Absolute path taken at construction; saveID3Tag compares the file's current absolute path
     * against it.
     */
    private String originalPath;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    @Override
    public void setRating(int rating) {
        
    }

    @Override
    public Integer getRating() {
        // Wave files hold no rating here, so the shared zero-rating constant is always reported.
        return TrackProperties.ZERO_RATING;
    }    
    
    @Override
    public void setMeter(MeterEnum meter) {
        logger.info("not supported for wave files");
    }
    @Override
    public MeterEnum getMeter() {
        logger.info("not supported for wave files");
        return null;
    }

    /**
     * The string becomes a File, so a relative name is later made absolute against the working
     * directory.
     */
    public WaveTag(String fileName) {
        this(new File(fileName));
    }
    
    /**
     * -1 stands for no track number; getTracksTotal and getTrack follow the same convention.
     */
    public int getTrackNo(){
        return -1;
    }
    
    public int getTracksTotal(){
        return -1;
    }
    
    public String getTrack(){
        return "-1";
    }
    
    public File getFile(){
        return file;
    }

    /**
     * file must not be null, because its absolute path is read before parsing starts.
     */
    public WaveTag(File file) {
        this.file = file;
        originalPath = file.getAbsolutePath();
        parseFileName();
    }
        
    // Reads artist and title from a file name like "Artist - Title.ext";
    // whatever is missing falls back to the name without its extension.
    private void parseFileName(){
        if(file==null)
            return;
        String fileName = file.getName();
        Matcher matcher = namePattern.matcher(fileName);
        if(matcher.find()){
            artist = matcher.group(1);
            title = matcher.group(2);
        }
        // Trimming before the emptiness checks below makes parts with only surrounding spaces
        // compare correctly.
        trimFields();
        String name = fileName;
        if(!artist.equals("") && !title.equals("")){
        } else {
            // Only the last dot is cut, so "a.b.wav" becomes "a.b"; a name with no dot is kept
            // whole, and without a pattern match "track01.wav" yields "track01" for both fields.
            int indexOf = fileName.lastIndexOf(".");
            if(indexOf!=-1){
                name = fileName.substring(0, indexOf);
            }
        }
        // Each empty part is filled on its own: "Artist - .wav" gives artist "Artist" and title
        // "Artist - ", which the final trim turns into "Artist -".
        if(artist.equals(""))
            artist = name;
        if(title.equals(""))
            title = name;
        trimFields();
    }
    
    private void trimFields() {
        if(artist!=null)
            artist = artist.trim();
        if(title!=null)
            title = title.trim();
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

    @Override
    public void setArtist(String artist) {
        // Only the in-memory value changes; saveID3Tag writes none of it to the file.
        this.artist = artist;
        logNotImplemented();
    }

    private void logNotImplemented() {
        logger.info("Not yet implemented");
    }

    @Override
    public double getBPM() {
        return 0;
    }

    @Override
    public void setBPM(double bpm) {
    }

    @Override
    public String getBPMStr() {
        // Concatenating the double 0 gives "0.0".
        return "" + getBPM();
    }

    @Override
    public String getComments() {
        return "";
    }

    @Override
    public void setTrack(String track) {
    }
    
    @Override
    public void setComments(String comments) {
    }

    public String getSubtitle() {
        return "";
    }

    public void setSubtitle(String subtitle) {
    }

    public String getLyrics() {
        return "";
    }

    public void setLyrics(String lyrics) {
    }

    @Override
    public String getGenreName() {
        return "";
    }

    @Override
    public void setGenreName(String genreName) {
    }

    @Override
    public long getLength() {
        return 0;
    }

    @Override
    public void setLength(long length) {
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

    @Override
    public boolean saveID3Tag() {
        // renameTo's result is returned unchanged, so false means the rename failed; equal paths
        // count as success without touching the disk.
        if(!originalPath.equals(file.getAbsolutePath())){
            return file.renameTo(new File(originalPath));
        } else {
            return true;
        }
    }

    @Override
    public String getVersion() {
       logger.info("Not yet implemented");
       return "";
    }

    @Override
    public void setVersion(String version) {
        logger.info("Not yet implemented");
    }

    @Override
    public Image getPicture() {
        logger.info("Not yet implemented");
        return null;
    }

    @Override
    public double getReplayGain() {
        logger.info("Not yet implemented");
        // 999 is what callers receive in place of a real replay-gain value.
        return 999;
    }

    @Override
    public void setReplayGain(double rg) {
        logger.info("setReplayGain-WAV-Not yet implemented");
    }

    @Override
    public byte[] getPictureData() {
        logger.info("Not yet implemented");
        return null;
    }

    @Override
    public void setBitrate(int bitrateInBit) {
        logger.info("Not yet implemented");
    }

    @Override
    public int getBitrate() {
        logger.info("Not yet implemented");
        return -1;
    }

    @Override
    public void setPicture(Image picture) {
        logger.info("Not yet implemented");
    }

    @Override
    public void setTrackNo(int trackNo) {
        logger.info("Not yet implemented");
    }

    @Override
    public void setTracksTotal(int tracksTotal) {
        logger.info("Not yet implemented");
    }

    @Override
    public void setDanceStyle(String danceStyle) {
        logger.info("Not yet implemented");
    }

    @Override
    public String getDanceStyle() {
        logger.info("Not yet implemented");
        return null;
    }

    @Override
    public long getLastPlayed() {
        logger.info("Not yet implemented");
        return -1;
    }

    @Override
    public void setLastPlayed(long now) {
        logger.info("Not yet implemented");
    }

    @Override
    public void setComposer(String composer) {
        logger.info("Not yet implemented");
    }

    @Override
    public String getComposer() {
        logger.info("Not yet implemented");
        return null;
    }

    @Override
    public void setKey(String digits) {
        logger.info("Not yet implemented");
    }

    @Override
    public String getKey() {
        logger.info("Not yet implemented");
        return null;
    }

    @Override
    public void setPicture(File resource) {
    }
    
    
}
