/*
 * Extends the basic file record with track metadata (artist, title, duration and cover image) and
 * carries it through the same JSON form. The JSON constructor lets the parent read filename,
 * length and id first, then fills each optional field only when its key is present, and toJson
 * adds the same keys on top of the parent's output.
 */
package com.solvato.sharebox.model;

import java.io.File;
import java.util.logging.Level;

import org.java_websocket.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedTrack extends FileItem {
    public static final String ARTIST_KEY = "music";
    public static final String DURATION_KEY = "duration";
    public static final String ARTIST_KEY_NAME = "artist";
    public static final String TITLE_KEY = "title";
    public static final String COVER_KEY = "cover";

    /**
     * These defaults survive only the JSON and File constructors; the field-by-field constructor
     * overwrites them with whatever it is given, null included.
     */
    public String artist = "unknown artist";
    public String title = "unknown title";
    public long duration;
    public byte[] cover;

    public CachedTrack(String artist, String title, String filename, long duration, long length, byte[] cover) {
        super(filename, length);
        this.artist = artist;
        this.title = title;
        this.duration = duration;
        this.cover = cover;
    }

    public CachedTrack(JSONObject json) {
        super(json);
        if(json.has(ARTIST_KEY_NAME)) {
            try {
                if(json.has(ARTIST_KEY_NAME)) {
                    artist = json.getString(ARTIST_KEY_NAME);
                }
            }
            catch (JSONException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        if(json.has(TITLE_KEY)) {
            try {
                title = json.getString(TITLE_KEY);
            }
            catch (JSONException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        if(json.has(DURATION_KEY)) {
            try {
                duration = json.getLong(DURATION_KEY);
            }
            catch (JSONException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        if(json.has(COVER_KEY)) {
            try {
                // The cover travels in JSON as Base64 text and is decoded back to raw image bytes
                // here.
                cover = Base64.decode((String) json.get(COVER_KEY));
            }
            catch (Exception e) {

            }
        }
    }

    public CachedTrack(File file) {
        super(file);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put(ARTIST_KEY_NAME, artist);
            json.put(TITLE_KEY, title);
            json.put(DURATION_KEY, duration);
            // Overwrites the parent's filetype value with ARTIST_KEY, which is what makes
            // FileItem.fromJson rebuild this object as a CachedTrack.
            json.put(FILETYPE_KEY, ARTIST_KEY);
            if(cover != null) {
                json.put(COVER_KEY, Base64.encodeBytes(cover));
            }

        }
        catch(JSONException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return json;
    }

}
