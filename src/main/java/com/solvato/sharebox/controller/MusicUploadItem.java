/*
 * Extends the basic upload description with music metadata: artist, title, duration and an
 * optional cover image. The JSON constructor lets UploadItem read the common fields and then reads
 * each music key. An absent or unreadable key keeps its default. toJSONObject adds the same keys
 * to the base object and sets filetype to "music". That tag makes
 * UploadItem.createUploadItemFromFileType build this class when the JSON is read back.
 */
package com.solvato.sharebox.controller;

import java.io.File;
import java.util.logging.Level;

import org.java_websocket.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicUploadItem extends UploadItem
{
    /**
     * Defaults stay when the JSON lacks the key or the File constructor is used; the full
     * constructor overwrites them with whatever is passed, null included.
     */
    public String artist = "unknown artist";
    public String title = "unknown title";
    public long duration;
    /**
     * Raw image bytes; in JSON they travel as Base64 text, and null means the cover key is left
     * out.
     */
    public byte[] cover;

    public static final String FILETYPE = "music";
    public final static String JSON_KEY_DURATION = "duration";
    public final static String JSON_KEY_ARTIST = "artist";
    public final static String JSON_KEY_TITLE = "title";
    public final static String JSON_KEY_COVER = "cover";

    public MusicUploadItem(String theArtist, String theTitle, String theFilename,
        long theDuration, long theFilelength, byte[] theCover)
    {
        super(theFilename, theFilelength);
        artist = theArtist;
        title = theTitle;
        duration = theDuration;
        cover = theCover;
    }

    public MusicUploadItem(JSONObject theJSONObject)
    {
        super(theJSONObject);

        if (theJSONObject.has(JSON_KEY_ARTIST))
        {

            try
            {
                if (theJSONObject.has(JSON_KEY_ARTIST))
                {
                    artist = theJSONObject.getString(JSON_KEY_ARTIST);
                }
            }
            catch (JSONException theE)
            {
                logger.log(Level.WARNING, "", theE);
            }
        }

        if (theJSONObject.has(JSON_KEY_TITLE))
        {

            try
            {
                title = theJSONObject.getString(JSON_KEY_TITLE);
            }
            catch (JSONException theE)
            {
                logger.log(Level.WARNING, "", theE);
            }
        }

        // A value that is not numeric raises JSONException, which is logged and leaves duration at
        // 0.
        if (theJSONObject.has(JSON_KEY_DURATION))
        {

            try
            {
                duration = theJSONObject.getLong(JSON_KEY_DURATION);
            }
            catch (JSONException theE)
            {
                logger.log(Level.WARNING, "", theE);
            }
        }

        if (theJSONObject.has(JSON_KEY_COVER))
        {

            try
            {
                // Any failure here is ignored and cover stays null, including a value that is not
                // a string (ClassCastException) or text that does not decode.
                cover = org.java_websocket.util.Base64
                    .decode((String)theJSONObject.get(JSON_KEY_COVER));
            }
            catch (Exception theE)
            {
                // TODO Handle exception?
            }
        }
    }

    /**
     * Only filename and length are taken from the file; the music fields keep their defaults.
     */
    public MusicUploadItem(File theFile)
    {
        super(theFile);
    }

    public JSONObject toJSONObject()
    {
        JSONObject ret = super.toJSONObject();

        try
        {
            ret.put(JSON_KEY_ARTIST, artist);
            ret.put(JSON_KEY_TITLE, title);
            ret.put(JSON_KEY_DURATION, duration);
            // Replaces the "file" filetype written by UploadItem.toJSONObject, so the receiver
            // builds a MusicUploadItem.
            ret.put(JSON_KEY_FILETYPE, FILETYPE);

            if (cover != null)
            {
                ret.put(JSON_KEY_COVER, Base64.encodeBytes(cover));
            }
        }
        catch (JSONException theE)
        {
            logger.log(Level.WARNING, "", theE);
        }

        return ret;
    }
}
