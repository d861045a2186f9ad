/*
 * Asks for a track to be uploaded. The outgoing form is the track's own JSON with cmd set to
 * request_for_upload; the incoming form rebuilds the track from received JSON. toString returns
 * the same JSON text.
 */
package com.solvato.messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvato.sharebox.model.CachedTrack;
import com.solvato.sharebox.model.FileItem;

public class RequestForUploadMessage implements JsonMessage {

    private Logger logger = Logger.getLogger(getClass().getName());
    public FileItem track;
    public String command = null;
    private JSONObject json;

    public RequestForUploadMessage(FileItem track) {
        command = "request_for_upload";
        // Clears the cover on the caller's own CachedTrack object before serializing, so the
        // caller sees the change too.
        if (track instanceof CachedTrack) {
            ((CachedTrack) track).cover = null;
        }
        this.track = track;
        json = this.track.toJson();
        try {
            json.put("cmd", command);
        } catch (JSONException ex) {
            logger.log(Level.WARNING, "", ex);
        }

    }

    public RequestForUploadMessage(JSONObject json) {
        this.json = json;
        try {
            command = json.getString("cmd");
        } catch (JSONException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        track = FileItem.fromJson(json);
    }

    public String toJson() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
