/*
 * Outgoing-only "upload_finished" message: the finished item's JSON with a "cmd" entry added. It
 * offers no way to read a received message back.
 */
package com.solvato.sharebox.json;

import com.solvato.sharebox.controller.UploadItem;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON_UploadFinished implements JSON_Command {

    private JSONObject json;

    private Logger logger = Logger.getLogger(getClass().getName());


    public JSON_UploadFinished(UploadItem item) {
        this.json = item.toJSONObject();
        try {
            // A failure here is only logged, so the rendered message may lack "cmd".
            this.json.put("cmd", "upload_finished");
        } catch (JSONException e) {
            this.logger.log(Level.WARNING, "", e);
        }
    }

    public String toJSONString() {
        return this.json.toString();
    }

    public String toString() {
        return this.toJSONString();
    }
}
