/*
 * Holds the name, size, id and saved location of a transferred file and converts it to and from
 * JSON. fromJson reads the filetype key to decide whether to build a plain FileItem or a
 * CachedTrack, and toJson writes that key back, so an object written with toJson is rebuilt as the
 * same kind.
 */
package com.solvato.sharebox.model;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic information to save a file
 */
public class FileItem {

    public static final String ID_KEY = "id";
    public static final String FILENAME_KEY = "filename";
    public static final String FILELENGTH_KEY = "filelength";
    public static final String FILETYPE_KEY = "filetype";
    public static final String FILETYPE_FILE = "file";

    public String filename;
    public long length;
    public long id;
    public File file;

    /**
     * Named after the runtime class, so a CachedTrack logs under its own class name.
     */
    protected Logger logger = Logger.getLogger(getClass().getName());

    public FileItem(String filename, long length) {
        this.filename = filename;
        this.length = length;
    }

    /**
     * Only this constructor assigns an id, taken from the hash code; the others leave it at zero
     * unless JSON supplies one.
     */
    public FileItem() {
        this.id = hashCode();
    }
    public FileItem(File file) {
        this.filename = file.getName();
        this.length = file.length();
    }

    /**
     * Each key is optional and read on its own; a missing or malformed value leaves that field at
     * its default (null filename, zero length and id) instead of failing the whole object.
     */
    public FileItem(JSONObject json) {
        if(json.has(FILENAME_KEY)) {
            try {
                filename = json.getString(FILENAME_KEY);
            }
            catch(JSONException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        if(json.has(FILELENGTH_KEY)) {
            try {
                length = json.getLong(FILELENGTH_KEY);
            }
            catch(JSONException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        if(json.has(ID_KEY)) {
            try {
                id = json.getLong(ID_KEY);
            }
            catch(JSONException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    public static FileItem fromJson(JSONObject json) {
        FileItem instance = null;
        String filetype = null;
        if(json.has(FILETYPE_KEY)) {
            try {
                filetype = json.getString(FILETYPE_KEY);
            }
            catch(JSONException ex) {
                Logger.getLogger(FileItem.class.getName()).log(Level.WARNING, "", ex);
            }
        }
        // Any filetype other than ARTIST_KEY, including the "file" value that toJson writes,
        // yields a plain FileItem.
        if(filetype == null) {
            instance = new FileItem(json);
        }
        else if(filetype.equals(CachedTrack.ARTIST_KEY)) {
            instance = new CachedTrack(json);
        }
        else {
            instance = new FileItem(json);
        }
        return instance;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(ID_KEY, id);
            json.put(FILENAME_KEY, filename);
            json.put(FILELENGTH_KEY, length);
            json.put(FILETYPE_KEY, FILETYPE_FILE);
        }
        catch(JSONException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return json;
    }

    @Override
    public String toString() {
        return filename;
    }
}
