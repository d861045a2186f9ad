/*
 * Builds or parses the "request_for_upload" message. One constructor turns an upload item into
 * JSON and adds the command name. The other reads the command and rebuilds the item from received
 * JSON. The JSON object kept here is what toJSONString renders.
 */
package com.solvato.sharebox.json;

import com.solvato.sharebox.controller.MusicUploadItem;
import com.solvato.sharebox.controller.UploadItem;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON_RequestForUpload implements JSON_Command {

    private Logger logger = Logger.getLogger(getClass().getName());
    private JSONObject json;
    public String cmd = null;
    public UploadItem uploadItem;


    public JSON_RequestForUpload(UploadItem uploadItem) {
        this.cmd = "request_for_upload";
        // the cover is not sent along with the request
        if (uploadItem instanceof MusicUploadItem)
            ((MusicUploadItem)uploadItem).cover = null;
        // Clearing the cover changes the caller's own item object, so the item passed in has no
        // cover afterwards either.
        this.uploadItem = uploadItem;
        this.json = this.uploadItem.toJSONObject();
        try {
            // The command is added to the object returned by toJSONObject. If adding it fails, the
            // failure is only logged, and the message goes out without a command.
            this.json.put("cmd", this.cmd);
        } catch (JSONException e) {
            this.logger.log(Level.WARNING, "", e);
        }
    }

    public JSON_RequestForUpload(JSONObject json) {
        this.json = json;
        try {
            this.cmd = json.getString("cmd");
        } catch (JSONException e) {
            this.logger.log(Level.WARNING, "", e);
        }
        // A missing "cmd" only logs and leaves cmd null; the item is still built from the same
        // JSON.
        this.uploadItem = UploadItem.createUploadItemFromFileType(json);
    }

    public String toJSONString() {
        return this.json.toString();
    }

    public String toString() {
        return this.toJSONString();
    }
}
