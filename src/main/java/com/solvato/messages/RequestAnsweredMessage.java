/*
 * Carries the answer to an upload request as JSON, built either from a request ID and answer code
 * for sending or from a received JSONObject. Both paths keep the JSONObject itself and toJson
 * serializes it, so public fields changed later do not appear in the output.
 */
package com.solvato.messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvato.sharebox.model.FileItem;

public class RequestAnsweredMessage implements JsonMessage{
    public static int ANSWER_ACCEPTED = 1;
    public static int ANSWER_DECLINED = 2;
    public static int ANSWER_DEFERRED = 3;
   
    private Logger logger = Logger.getLogger(getClass().getName());
    public long requestId;
    public long answerCode = -1;
    public FileItem track = null;
    public String command = null;
    private final JSONObject json;
    
    public RequestAnsweredMessage(long requestId, long answerCode){
        this.requestId = requestId;
        this.answerCode = answerCode;
        json = new JSONObject();
        try {
            json.put("cmd","request_for_upload_answered");
            json.put("id", requestId);
            json.put("answerCode", answerCode);
        } catch (JSONException ex) {
            logger.log(Level.WARNING,"",ex);
        }
        
    }
    /**
     * Each field is read in its own try, so a missing key only logs a warning and leaves that
     * field at its default: command null, answerCode -1, requestId 0.
     */
    public RequestAnsweredMessage(JSONObject json){
        this.json = json;
        try {
            command = json.getString("cmd");
        } catch (JSONException ex) {
            logger.log(Level.WARNING,"",ex);
        }
        try {
            answerCode = json.getLong("answerCode");
        } catch (JSONException ex) {
            logger.log(Level.WARNING,"",ex);
        }
        track = FileItem.fromJson(json);
        try {
            requestId = json.getLong("id");
        } catch (JSONException ex) {
            logger.log(Level.WARNING,"",ex);
        }
        
    }
    
    
    public String toJson(){
        return json.toString();
    }
}
