/*
 * Builds the JSON reply to an upload request. The id and answer code are stored in fields and
 * written into a new JSONObject whose cmd is request_for_upload_answered.
 */
package com.solvato.protocol;

import com.solvato.sharebox.server.FileEntry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON:
 * 
 * <code>{
	"cmd": "request_for_upload_answered",
	"answerCode": 1,
	"id": 12345
	}</code>
 */
public final class UploadAnswer {
	public final JSONObject json;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private long id;
	/**
	 * The three answer codes are 1, 2 and 3. The constructor does not check that answercode is one
	 * of them.
	 */
	public static int ANSWER_ACCEPT = 1;
	public static int ANSWER_DECLINE = 2;
	public static int ANSWER_LATER = 3;
	/**
	 * The -1 default is always replaced, because the only constructor assigns answerCode.
	 */
	public long answerCode = (long) -1;
	private String text = null;
	private FileEntry sender = null;
	

	public UploadAnswer(long id, long answercode) {
		
		this.id = id;
		this.answerCode = answercode;
		
		json = new JSONObject();
		// JSON Werte eintragen
		try {
			// Only these three keys are written, in the shape the class comment shows.
			json.put("cmd", "request_for_upload_answered");
			json.put("id", id);
			json.put("answerCode", answercode);
			
		} catch (JSONException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
}
