/*
 * Holds the criteria for a sound-file search: text fields for single tags, one full-text string
 * for all columns, and From/To pairs for bpm, year and rating, plus meter and media type. Every
 * field is public, and each getter or setter reads or writes the same field, so direct assignment
 * and setter calls are interchangeable. The setters for fullText and for most tag texts return
 * this so calls can be chained. Those for filename, fullPath, key, meter and the range bounds
 * return void.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;

public class UMSearchSoundFile {

    public String filename, album, artist, title, comment;
    /** text searched in all columns at once */
    public String fullText;
    public MeterEnum meter;
    /**
     * Boxed Double, so a bound can hold null, which a primitive cannot, and fractional tempos fit.
     */
    public Double bpmFrom,bpmTo;
    /**
     * Boxed Integers for the same reason, so any of the four bounds may stay null.
     */
    public Integer yearFrom,yearTo, ratingFrom,ratingTo;
    public String fullPath,genre,dancestyle,composer, version,key;
    /** media type searched for; null means any */
    public MediaTypesEnum mediaType;

    /**
     * No matching setter exists in this class; the value is assigned through the public field.
     */
    public MediaTypesEnum getMediaType() {
        return mediaType;
    }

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

    /**
     * Leaves every criterion null; callers fill in only the ones they need.
     */
    public UMSearchSoundFile(){}

    /**
     * Returns this so calls chain, as in new UMSearchSoundFile().setFullText("x").setArtist("y").
     */
    public UMSearchSoundFile setFullText(String fullText) {
        this.fullText = fullText;
        return this;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFullPath() {
        return fullPath;
    }

    /**
     * The parameter named full is stored in fullPath.
     */
    public void setFullPath(String full) {
        this.fullPath = full;
    }
    public String getArtist() {
        return artist;
    }

    public UMSearchSoundFile setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public UMSearchSoundFile setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getAlbum() {
        return album;
    }

    public UMSearchSoundFile setAlbum(String album) {
        this.album = album;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public UMSearchSoundFile setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public String getGenre() {
        return genre;
    }

    public UMSearchSoundFile setGenre(String genre) {
        this.genre = genre;
        return this;
    }

    public String getDancestyle() {
        return dancestyle;
    }

    public UMSearchSoundFile setDancestyle(String dancestyle) {
        this.dancestyle = dancestyle;
        return this;
    }

    public MeterEnum getMeter() {
        return meter;
    }

    /**
     * Returns void, unlike the text setters, so it cannot end a chain.
     */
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

    public UMSearchSoundFile setComposer(String composer) {
        this.composer = composer;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public UMSearchSoundFile setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getKey() {
        return key;
    }

    /**
     * Also returns void, so key must be set outside a chain.
     */
    public void setKey(String key) {
        this.key = key;
    }

}
