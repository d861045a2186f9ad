/*
 * Wraps an incoming JSON object. It pulls out its "cmd" text and derives a FileEntry payload from
 * the whole object, which is kept for toString.
 */
package com.solvato.protocol;

import com.solvato.sharebox.server.FileEntry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class Message {
	public FileEntry payload;
	private String cmd;
	private JSONObject json;
	private Logger logger = Logger.getLogger (this.getClass ().getName ());

	/**
	 * Erstellt anhand des übergebenen JSON Objektes eine Message.
	 * 
	 * @param json
	 *            - {"cmd": "...", [...]}
	 */
	public Message(JSONObject json) {
		this.json = json;
		
		// cmd rausholen
		try {
			// If "cmd" is absent or not a string, the JSONException is logged and cmd stays null.
			// Construction then continues with the payload.
			this.cmd = json.getString("cmd");
		} catch (JSONException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		// Payload bestimmen
		payload = FileEntry.fromJson(json);
	}

	@Override
	public final String toString() {
		// Returns the stored JSON unchanged.
		return json.toString();
	}

}
