/*
 * Answer to an upload request, built either to send or from received JSON. An answer made for
 * sending holds cmd, id and answerCode, and leaves command and track null. One parsed from JSON
 * reads each field separately, so a missing field is logged and keeps its default: null command,
 * -1 answer code, 0 id.
 */
package com.solvato.protocol;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvato.sharebox.model.FileItem;

public class RequestForUploadAnsweredMessage implements JsonMessage {
	public static int ANSWER_ACCEPTED = 1;

	public static int ANSWER_DECLINED = 2;

	public static int ANSWER_BUSY = 3;

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * The outgoing object, or the received one as it is; toJson serializes this rather than the
	 * public fields, so changing those fields after construction does not change the output.
	 */
	private final JSONObject json;

	public String command=null;

	public long requestId;

	public long answerCode=-1;
	
	public FileItem track=null;

	public RequestForUploadAnsweredMessage(long requestId, long answerCode) {
		this.requestId=requestId;
		this.answerCode=answerCode;
		json = new JSONObject();
		try {
			json.put("cmd", "request_for_upload_answered");
			json.put("id",requestId);
			json.put("answerCode",answerCode);
		} catch (JSONException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public RequestForUploadAnsweredMessage(JSONObject json) {
		this.json = json;
		try {
			this.command = json.getString("cmd");
		} catch (JSONException e) {
			logger.log(Level.WARNING, "", e);
		}
		try {
			this.answerCode= json.getLong("answerCode");
		} catch (JSONException e) {
			logger.log(Level.WARNING, "", e);
		}		
		// The track is read from the same top-level object as the command and ids.
		this.track=FileItem.fromJson(json);
		try {
			this.requestId= json.getLong("id");
		} catch (JSONException e) {
			logger.log(Level.WARNING, "", e);
		}

	}

	public String toJson() {
		return json.toString();
	}

}
