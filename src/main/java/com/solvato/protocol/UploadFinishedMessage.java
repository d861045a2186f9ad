/*
 * Wraps a track's JSON as an "upload_finished" message; toJson and toString both return that JSON
 * as text.
 */
package com.solvato.protocol;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvato.sharebox.model.FileItem;

public class UploadFinishedMessage implements JsonMessage {

	private Logger logger = Logger.getLogger(getClass().getName());

	private JSONObject json;

	/**
	 * Writes "cmd" into the object that track.toJson() returned.
	 */
	public UploadFinishedMessage(FileItem track) {
		json = track.toJson();
		try {
			json.put("cmd", "upload_finished");
		} catch (JSONException e) {
			// A failed put is only logged, leaving the track's JSON without a "cmd" key.
			logger.log(Level.WARNING, "", e);
		}
	}

	public String toJson() {
		return json.toString();
	}

	public String toString() {
		return toJson();
	}

}
