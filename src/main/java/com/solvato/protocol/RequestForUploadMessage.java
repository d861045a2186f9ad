/*
 * Upload request carrying one file item, built to send or from received JSON. For sending it adds
 * cmd "request_for_upload" to the item's own JSON. For received JSON it reads the command and
 * rebuilds the item from the same object.
 */
package com.solvato.protocol;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvato.sharebox.model.FileItem;
import com.solvato.sharebox.model.CachedTrack;

public class RequestForUploadMessage implements JsonMessage {
	private Logger logger = Logger.getLogger(getClass().getName());

	private JSONObject json;

	public FileItem track;

	public String command=null;

	public RequestForUploadMessage(FileItem track) {
		this.command="request_for_upload";
		// Clears the cover on the caller's own item before serializing, so the passed object changes
		// too.
		if (track instanceof CachedTrack)
			((CachedTrack)track).cover=null;
		this.track=track;
		// The cover is cleared before this call, so it is left out of the serialized item.
		this.json = track.toJson();
		try {
			json.put("cmd", command);
		} catch (JSONException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public RequestForUploadMessage(JSONObject json) {
		// Kept as received, so toJson sends back the same fields, including any that FileItem
		// ignores.
		this.json = json;
		try {
			this.command = json.getString("cmd");
		} catch (JSONException e) {
			logger.log(Level.WARNING, "", e);
		}
		this.track = FileItem.fromJson(json);
	}

	public String toJson() {
		return json.toString();
	}

	public String toString() {
		return toJson();
	}
}
