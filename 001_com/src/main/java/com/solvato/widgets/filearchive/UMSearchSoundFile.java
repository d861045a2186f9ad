package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;

/**
 * Search criteria for sound files. Range filters (BPM, year, rating) are held as separate From/To
 * bounds, and any field may be null.
 */
public class UMSearchSoundFile {

    private String filename, album, artist, title, comment;
    private MeterEnum meter;
    /**
     * Boxed types so that a bound can be null. The setters store each bound as given and never
     * compare From with To.
     */
    private Double bpmFrom,bpmTo;
    /**
     * Same null-capable bounds as the BPM pair. For example, yearFrom=1990 with yearTo=null has an
     * upper bound of null.
     */
    private Integer yearFrom,yearTo, ratingFrom,ratingTo;
    private String fullPath,genre,dancestyle,composer, version,key;

    public Integer getYearFrom() {
        return yearFrom;
    }

    public void setYearFrom(Integer yearFrom) {
        this.yearFrom = yearFrom;
    }

    public Integer getYearTo() {
        return yearTo;
    }

    public void setYearTo(Integer yearTo) {
        this.yearTo = yearTo;
    }

    public Integer getRatingTo() {
        return ratingTo;
    }

    public Integer getRatingFrom() {
        return ratingFrom;
    }

    public void setRatingFrom(Integer ratingFrom) {
        this.ratingFrom = ratingFrom;
    }

    public void setRatingTo(Integer ratingTo) {
        this.ratingTo = ratingTo;
    }

    public UMSearchSoundFile(){}

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String full) {
        this.fullPath = full;
    }
    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDancestyle() {
        return dancestyle;
    }

    public void setDancestyle(String dancestyle) {
        this.dancestyle = dancestyle;
    }

    public MeterEnum getMeter() {
        return meter;
    }

    public void setMeter(MeterEnum meter) {
        this.meter = meter;
    }

    public Double getBpmFrom() {
        return bpmFrom;
    }

    public void setBpmFrom(Double bpmFrom) {
        this.bpmFrom = bpmFrom;
    }

    public Double getBpmTo() {
        return bpmTo;
    }

    public void setBpmTo(Double bpmTo) {
        this.bpmTo = bpmTo;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
