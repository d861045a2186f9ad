/*
 * Describes one transferred file by name, length, numeric id and, once written, the file on disk,
 * and converts it to and from JSON. The JSON constructor reads each key only if present and logs
 * type errors, keeping defaults. createUploadItemFromFileType picks the class from the "filetype"
 * key, and MusicUploadItem builds on both the constructor and toJSONObject. Endpoints use the id
 * to match a start_upload with its earlier request.
 */
package com.solvato.sharebox.controller;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadItem
{
    public static final String JSON_KEY_ID = "id";
    public static final String JSON_KEY_FILENAME="filename";
    public static final String JSON_KEY_FILELENGTH="filelength";
    public static final String JSON_KEY_FILETYPE="filetype";
    public static final String FILETYPE = "file";

    /**
     * Comes from the client in JSON; the endpoint joins it to the download directory.
     */
    public String filename;
    public long filelength;
    /**
     * Key the endpoint matches requests by. It is client-chosen when read from JSON, 0 from the
     * name, File and JSON-without-id constructors, and the identity hash only from the no-argument
     * constructor.
     */
    public long id;
    /**
     * Set only after the endpoint has written the bytes to disk; null before that.
     */
    public File targetFile;
    protected Logger logger = Logger.getLogger(getClass().getName());

    public UploadItem(String theFilename, long theFilelength)
    {
        filename = theFilename;
        filelength = theFilelength;
    }
    public UploadItem()
    {
        // The int hash code is widened to long; Java does not promise distinct hash codes for
        // distinct objects.
        id = hashCode();
    }

    public UploadItem(File theFile)
    {
        filename = theFile.getName();
        filelength = theFile.length();
    }


    /**
     * Missing keys leave filename null, filelength 0 and id 0; wrongly typed values are logged and
     * leave the same defaults.
     */
    public UploadItem(JSONObject theJSONObject)
    {
        if (theJSONObject.has(JSON_KEY_FILENAME))
        {
            try
            {
                filename = theJSONObject.getString(JSON_KEY_FILENAME);
            }
            catch (JSONException theE)
            {
                logger.log(Level.WARNING, "", theE);
            }
        }

        if (theJSONObject.has(JSON_KEY_FILELENGTH))
        {
            try
            {
                filelength = theJSONObject.getLong(JSON_KEY_FILELENGTH);
            }
            catch (JSONException theE)
            {
                logger.log(Level.WARNING, "", theE);
            }
        }
        if (theJSONObject.has(JSON_KEY_ID))
        {
            try
            {
                id = theJSONObject.getLong(JSON_KEY_ID);
            }
            catch (JSONException theE)
            {
                logger.log(Level.WARNING, "", theE);
            }
        }
    }

    /**
     * No filetype, or one that cannot be read, gives the base class, "music" gives
     * MusicUploadItem, and any other value also gives the base class. Example:
     * {"filetype":"music","id":7} becomes a MusicUploadItem with id 7.
     */
    public static UploadItem createUploadItemFromFileType(JSONObject theJSONObject)
    {
        // Creates the item class matching the file type given in the JSON object

        String fileType = null;

        if (theJSONObject.has(JSON_KEY_FILETYPE))
        {
            try
            {
                fileType = theJSONObject.getString(JSON_KEY_FILETYPE);
            }
            catch (JSONException theE)
            {
                Logger.getLogger(UploadItem.class.getName()).log(Level.WARNING, "", theE);
            }
        }

        UploadItem result = null;
        if (fileType == null)
        {
            result = new UploadItem(theJSONObject);
        }
        else if (fileType.equals(MusicUploadItem.FILETYPE))
        {
            result = new MusicUploadItem(theJSONObject);
        }
        else
        {
            result = new UploadItem(theJSONObject);
        }

        return result;
    }

    /**
     * Always writes filetype "file"; subclasses overwrite it. A JSONException is logged and the
     * object filled so far is returned.
     */
    public JSONObject toJSONObject()
    {
        JSONObject ret = new JSONObject();

        try
        {
            ret.put(JSON_KEY_ID, id);
            ret.put(JSON_KEY_FILENAME, filename);
            ret.put(JSON_KEY_FILELENGTH, filelength);
            ret.put(JSON_KEY_FILETYPE, FILETYPE);
        }
        catch (JSONException theE)
        {
            logger.log(Level.WARNING, "", theE);
        }

        return ret;
    }

    @Override public String toString()
    {
        // Returns the filename itself, which is null for an item built without one.
        return filename;
    }
}
