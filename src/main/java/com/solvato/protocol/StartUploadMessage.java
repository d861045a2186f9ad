/*
 * Message that starts an upload for one file item. For sending, it adds cmd "start_upload" to the
 * item's JSON; for received JSON, it reads the command and rebuilds the item. Unlike a request for
 * upload, it sends the item as it is, including any cover.
 */
package com.solvato.protocol;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvato.sharebox.model.FileItem;

public class StartUploadMessage implements JsonMessage {

	private Logger logger = Logger.getLogger(getClass().getName());

	private JSONObject json;

	public FileItem track;

	public String command;

	public StartUploadMessage(FileItem track) {
		this.command="start_upload";
		this.track=track;
		json = this.track.toJson();
		try {
			json.put("cmd", command);
		} catch (JSONException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public StartUploadMessage(JSONObject json) {
		this.json = json;
		try {
			this.command = json.getString("cmd");
		} catch (JSONException e) {
			logger.log(Level.WARNING, "", e);
		}
		// A missing cmd is only logged and leaves command null; the item is still rebuilt.
		this.track = FileItem.fromJson(json);
	}

	public String toJson() {
		return json.toString();
	}

	public String toString() {
		return toJson();
	}

}
