/*
 * Metadata for one transferred file, read from the JSON an upload client sends; fromJson picks the
 * plain or music subtype from the optional "filetype" key.
 */
package com.solvato.sharebox.server;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FileEntry {

    public String filename;
    public File file;
    public long id;
    public long fileLength;
    protected Logger logger = Logger.getLogger(getClass().getName());

    public FileEntry() {
        // Only this constructor derives an id from the identity hash; the JSON constructor leaves
        // id at 0 when the key is absent.
        this.id = this.hashCode();
    }

    public FileEntry(JSONObject info) {
        // Every key is optional; a missing key or a value of the wrong type leaves the field at
        // null or 0, and the wrong-type case is logged.
        if (info.has("filename")) {
            try {
                this.filename = info.getString("filename");
            } catch (JSONException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        if (info.has("filelength")) {
            try {
                this.fileLength = info.getLong("filelength");
            } catch (JSONException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        if (info.has("id")) {
            try {
                this.id = info.getLong("id");
            } catch (JSONException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    public static FileEntry fromJson(JSONObject fileInfo) {
        String type = null;
        if (fileInfo.has("filetype")) {
            try {
                type = fileInfo.getString("filetype");
            } catch (JSONException e) {
                Logger.getLogger(FileEntry.class.getName()).log(Level.WARNING, "", e);
            }
        }

        FileEntry fileEntry = null;
        // Only the exact type "music" yields a MusicFileEntry; an absent, unreadable or unknown
        // type gives a plain FileEntry.
        if (type == null) {
            fileEntry = new FileEntry(fileInfo);
        } else if (type.equals("music")) {
            fileEntry = new MusicFileEntry(fileInfo);
        } else {
            fileEntry = new FileEntry(fileInfo);
        }

        return fileEntry;
    }

    @Override
    public String toString() {
        return this.filename;
    }
}
