/*
 * Builds or parses the "start_upload" message. On the way out it is the item's JSON plus a "cmd"
 * entry. On the way in it yields the command and a rebuilt item.
 */
package com.solvato.sharebox.json;

import com.solvato.sharebox.controller.UploadItem;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON_StartUpload implements JSON_Command {

    public String cmd;
    public UploadItem uploadItem;

    private JSONObject json;

    private Logger logger = Logger.getLogger(getClass().getName());


    public JSON_StartUpload(UploadItem uploadItem) {
        this.cmd = "start_upload";
        this.uploadItem = uploadItem;
        // The item's own JSON is the message body, so every field the item writes travels with it,
        // and the command is added on top.
        this.json = this.uploadItem.toJSONObject();
        try {
            this.json.put("cmd", this.cmd);
        } catch (JSONException e) {
            this.logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * A missing "cmd" is only logged and cmd stays null; the upload item is still built from the
     * JSON.
     */
    public JSON_StartUpload(JSONObject json) {
        this.json = json;
        try {
            this.cmd = json.getString("cmd");
        } catch (JSONException e) {
            this.logger.log(Level.WARNING, "", e);
        }
        this.uploadItem = UploadItem.createUploadItemFromFileType(json);
    }

    public String toJSONString() {
        return this.json.toString();
    }

    public String toString() {
        return this.toJSONString();
    }
}
