/*
 * Adds music tags and an optional cover image to the file metadata, read from the same JSON object
 * after the base fields.
 */
package com.solvato.sharebox.server;

import java.util.logging.Level;

import org.java_websocket.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public final class MusicFileEntry extends FileEntry {

    /**
     * These placeholders stay when the JSON lacks the tag or holds a non-string value.
     */
    public String artist = "unknown artist";
    public String title = "unknown title";
    public long duration;
    public byte[] cover;


    public MusicFileEntry(JSONObject info) {
        super(info);

        if (info.has("artist")) {
            try {
                if (info.has("artist")) {
                    this.artist = info.getString("artist");
                }
            } catch (JSONException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        if (info.has("title")) {
            try {
                this.title = info.getString("title");
            } catch (JSONException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        // Duration stays 0 when it is absent or not a number.
        if (info.has("duration")) {
            try {
                this.duration = info.getLong("duration");
            } catch (JSONException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        if (info.has("cover")) {
            try {
                // A non-string value or undecodable Base64 is dropped silently, leaving cover
                // null.
                this.cover = Base64.decode((String) info.get("cover"));
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
