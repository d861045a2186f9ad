/*
 * Tells the other side to start uploading a track. The outgoing constructor takes the track's JSON
 * and adds cmd start_upload; the incoming one reads cmd and rebuilds the track from the same
 * object. toJson and toString both serialize the stored JSONObject.
 */
package com.solvato.messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvato.sharebox.model.FileItem;

public class StartUploadMessage implements JsonMessage{

    private Logger logger = Logger.getLogger(getClass().getName());
    public String command;
    public FileItem track;
    private  JSONObject json;
    
    public StartUploadMessage(FileItem track){
        command = "start_upload";
        this.track = track;
        json = this.track.toJson();
        try {
            json.put("cmd",command);
        } catch (JSONException ex) {
            logger.log(Level.WARNING,"",ex);
        }
    }
    public StartUploadMessage(JSONObject json){
        this.json = json;
        // A missing cmd only logs, leaving command null.
        try {
            command = json.getString("cmd");
        } catch (JSONException ex) {
            logger.log(Level.WARNING,"",ex);
        }
        track = FileItem.fromJson(json);
    }
    
    public String toJson(){
        return json.toString();
    }
    
    @Override
    public String toString(){
        return toJson();
    }
}
