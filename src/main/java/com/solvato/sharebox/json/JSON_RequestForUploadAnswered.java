/*
 * Builds or parses the "request_for_upload_answered" message, which pairs an id with an answer
 * code matching one of the three ANSWER_ constants. Outgoing messages hold only cmd, id and
 * answerCode. Incoming ones also yield an upload item rebuilt from the same JSON.
 */
package com.solvato.sharebox.json;

import com.solvato.sharebox.controller.UploadItem;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON_RequestForUploadAnswered implements JSON_Command {

    public static int ANSWER_UPLOAD_ALLOWED = 1;
    public static int ANSWER_NO_SPACE       = 2;
    public static int ANSWER_NOT_ALLOWED    = 3;

    private Logger logger = Logger.getLogger(getClass().getName());

    public String cmd = null;
    public long id;
    /**
     * Stays -1 when parsing finds no readable "answerCode", so -1 marks a missing answer.
     */
    public long answerCode = (long) -1;
    public UploadItem uploadItem = null;
    private final JSONObject json;

    /**
     * Unlike the parsing constructor, this one leaves cmd and uploadItem null, since the message
     * it builds carries no item fields.
     */
    public JSON_RequestForUploadAnswered(long id, long answerCode) {

        this.id = id;
        this.answerCode = answerCode;
        json = new JSONObject();
        try {
            json.put("cmd", "request_for_upload_answered");
            json.put("id", id);
            json.put("answerCode", answerCode);
        } catch (JSONException e) {
            this.logger.log(Level.WARNING, "", e);
        }
    }

    public JSON_RequestForUploadAnswered(JSONObject json) {

        this.json = json;
        // Each field is read in its own try block, so one missing key is logged and the remaining
        // keys are still read; id stays 0 if it is absent.
        try {
            this.cmd = json.getString("cmd");
        } catch (JSONException e) {
            this.logger.log(Level.WARNING, "", e);
        }
        try {
            this.answerCode = json.getLong("answerCode");
        } catch (JSONException e) {
            this.logger.log(Level.WARNING, "", e);
        }
        this.uploadItem = UploadItem.createUploadItemFromFileType(json);
        try {
            this.id = json.getLong("id");
        } catch (JSONException e) {
            this.logger.log(Level.WARNING, "", e);
        }
    }

    public String toJSONString() {
        return this.json.toString();
    }
}
