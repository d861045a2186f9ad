/*
 * Outgoing-only notice that a track's upload ended: the track's JSON with cmd set to
 * upload_finished, serialized by toJson and toString.
 */
package com.solvato.messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvato.sharebox.model.FileItem;

public class UploadFinishedMessage implements JsonMessage {

    private Logger logger = Logger.getLogger(getClass().getName());
    private JSONObject json;

    public UploadFinishedMessage(FileItem track) {
        json = track.toJson();
        // A failed put only logs, so toJson then returns the track JSON without cmd.
        try {
            json.put("cmd", "upload_finished");
        } catch (JSONException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public String toJson() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
