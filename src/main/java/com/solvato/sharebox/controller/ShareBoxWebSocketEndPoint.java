/*
 * Handles the upload protocol for one WebSocket connection. Text frames are JSON commands picked
 * by "cmd". request_for_upload stores the item under its id and raises RequestForUploadEvent. The
 * answer returns through requestAnswered, which marks the request allowed or drops it and replies
 * to the client. start_upload begins buffering, but only for an allowed id. Binary frames append
 * bytes to an in-memory buffer, and upload_finished writes that buffer into the download directory
 * after checking that the target stays inside it. These calls share the request map,
 * currentUploadItem and the buffer, so only one upload is buffered at a time.
 */
package com.solvato.sharebox.controller;

import com.solvato.sharebox.event.RequestForUploadAnsweredEvent;
import com.solvato.sharebox.event.RequestForUploadEvent;
import com.solvato.sharebox.event.UploadFinishedEvent;
import com.solvato.sharebox.event.UploadStartedEvent;
import com.solvato.sharebox.event.UploadTransferingEvent;
import com.solvato.sharebox.json.JSON_RequestForUpload;
import com.solvato.sharebox.json.JSON_RequestForUploadAnswered;
import com.solvato.sharebox.json.JSON_StartUpload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareBoxWebSocketEndPoint implements ShareBoxWebSocketEndPoint_IF
{
    public final static String RESOURCE_ID = "/websocket/sharebox";
    public static final String JSON_KEY_CMD = "cmd";
    public static final String JSON_KEY_ID = "id";
    public static final String JSON_KEY_ANSWER_CODE = "answerCode";
    private Logger logger = Logger.getLogger(getClass().getName());
    private long startTime;
    /**
     * Holds every byte of the current upload in memory until upload_finished; a new one is made on
     * each accepted start_upload.
     */
    private ByteArrayOutputStream bos;
    public static final String JSON_VALUE_CMD_REQUEST_FOR_UPLOAD =
        "request_for_upload";
    public static final String JSON_VALUE_CMD__REQUEST_FOR_UPLOAD_ANSWERED =
        "request_for_upload_answered";
    public static final String JSON_VALUE_CMD_START_UPLOAD = "start_upload";
    public static final String JSON_VALUE_CMD_UPLOAD_FINISHED =
        "upload_finished";
    /**
     * Non-null only between an accepted start_upload and its cancel; the binary handler accepts
     * frames only while it is set.
     */
    private UploadItem currentUploadItem;

    /**
     * allowed stays false until requestAnswered receives the allowing answer code.
     */
    class UploadRequest {
        public UploadItem uploadItem;
        public WebSocket webSocket;
        public boolean allowed;

        UploadRequest(UploadItem theUploadItem, WebSocket theWebSocket)
        {
            uploadItem = theUploadItem;
            webSocket = theWebSocket;
        }
    }

    /**
     * Keyed by the id the client sent, so a repeated id replaces the earlier request; entries are
     * removed only on refusal.
     */
    private HashMap<Long, UploadRequest> uploadRequests = new HashMap<Long, UploadRequest>();
    private WebSocket currentWebSocket;

    public WebSocket getCurrentWebSocket()
    {
        return currentWebSocket;
    }

    public void setCurrentWebSocket(WebSocket theCurrentWebSocket)
    {
        currentWebSocket = theCurrentWebSocket;
    }

    // Cancels the current upload, whatever id is given
    public void cancelDownload(long theUploadItemId)
    {
        cancelCurrentUpload();
    }

    private void handleRequestForUpload(WebSocket theWebSocket,
        JSONObject theJO)
    {
        JSON_RequestForUpload theRequestForUpload =
            new JSON_RequestForUpload(theJO);
        // Stored before the event is fired so a listener that answers at once, inside
        // fireShareBoxEventOccurred, finds the request through getUploadRequest.
        uploadRequests.put(theRequestForUpload.uploadItem.id, new UploadRequest(theRequestForUpload.uploadItem, theWebSocket));
        RequestForUploadEvent theRequestForUploadEvent = new RequestForUploadEvent(theRequestForUpload.uploadItem, this);
        ShareBoxManager.getInstance().fireShareBoxEventOccurred(theRequestForUploadEvent);
    }

    // Sends the answer to the client and signals it to the listeners
    public void requestAnswered(RequestForUploadEvent theRequestForUploadEvent, int theAnswerCode)
    {
        UploadRequest uploadRequest = getUploadRequest(theRequestForUploadEvent.getUploadItem().id);
        // Ids that are unknown or were already refused return silently with no reply.
        if (uploadRequest == null) return;

        // Any code other than ANSWER_UPLOAD_ALLOWED is treated as a refusal.
        if (theAnswerCode != JSON_RequestForUploadAnswered.ANSWER_UPLOAD_ALLOWED)
        {
            // Remove item that is not allowed!
            uploadRequests.remove(uploadRequest.uploadItem.id);
        }
        else
        {
            uploadRequest.allowed = true;
        }

        // Send answer on JSON format
        JSON_RequestForUploadAnswered json_RequestForUploadAnswered =
            new JSON_RequestForUploadAnswered(uploadRequest.uploadItem.id,
                theAnswerCode);
        // The reply goes to the socket stored with the request, the one that asked.
        uploadRequest.webSocket.send(json_RequestForUploadAnswered.toJSONString());

        // Fire event to signal that the answer has been transfered
        RequestForUploadAnsweredEvent theRequestForUploadAnsweredEvent =
            new RequestForUploadAnsweredEvent(uploadRequest.uploadItem, json_RequestForUploadAnswered.answerCode);
        ShareBoxManager.getInstance().fireShareBoxEventOccurred(theRequestForUploadAnsweredEvent);
    }

    // Registers a copy of the given request under its upload item id
    public void addUploadRequest(UploadRequest theUploadRequest)
    {
        // The copy starts with allowed false, because the argument's flag is not carried over.
        uploadRequests.put(theUploadRequest.uploadItem.id, new UploadRequest(theUploadRequest.uploadItem, theUploadRequest.webSocket));
    }

    public UploadRequest getUploadRequest(long theUploadItemId)
    {
        return uploadRequests.get(theUploadItemId);
    }

    private void handleUploadFinished(JSONObject theJSONObject)
    {
        // The contents of the finished message are not evaluated
        if (currentUploadItem == null) return;

        File downloadDirectory = ShareBoxManager.getInstance().getDownloadDirectory();
        // The filename comes from the client and may contain separators or "..". Example:
        // "../x.txt" resolves to the parent of the download directory and is rejected below.
        File targetFile =
            new File(downloadDirectory, currentUploadItem.filename);

        try
        {
            if (!isInsideDirectory(downloadDirectory, targetFile))
            {
                logger.warning(String.format("Rejected upload target outside download directory: %s",
                    currentUploadItem.filename));
                cancelCurrentUpload();
                return;
            }
        }
        catch (IOException e)
        {
            logger.log(Level.WARNING, "", e);
            cancelCurrentUpload();
            return;
        }

        try
        {
            // Commons IO creates missing parent directories and overwrites an existing file at
            // this path.
            FileUtils.writeByteArrayToFile(targetFile, bos.toByteArray());
            currentUploadItem.targetFile = targetFile;
        }
        catch (IOException e)
        {
            logger.log(Level.WARNING, "", e);
            cancelCurrentUpload();
            return;
        }
        finally
        {
            // Runs on success and on failure; closing a ByteArrayOutputStream does not discard its
            // bytes.
            IOUtils.closeQuietly(bos);
        }

        UploadFinishedEvent uploadFinishedEvent =
            new UploadFinishedEvent(currentUploadItem);

        ShareBoxManager.getInstance().fireShareBoxEventOccurred(uploadFinishedEvent);
    }

    /**
     * Compares canonical paths, which resolve ".." and links, with a trailing separator added so a
     * sibling folder cannot pass. Example: base /data/box becomes "/data/box/", so /data/box/f
     * passes and /data/box2/f fails; the directory itself also fails.
     */
    private static boolean isInsideDirectory(File theDirectory, File theFile)
        throws IOException
    {
        String base = theDirectory.getCanonicalPath();
        if (!base.endsWith(File.separator))
        {
            base = base + File.separator;
        }
        return theFile.getCanonicalPath().startsWith(base);
    }

    /**
     * bos stays assigned, but with currentUploadItem null the binary handler rejects further
     * frames.
     */
    private void cancelCurrentUpload()
    {
        IOUtils.closeQuietly(bos);
        currentUploadItem = null;
    }

    private void handleStartUpload(JSONObject theJSONObject)
    {
        // A new start_upload always discards a partial upload, even if the new one turns out not
        // to be allowed.
        if (currentUploadItem != null) // We received a request for another upload
        {
            // But we were transfering another file
            cancelCurrentUpload();
        }

        // Check JSON value
        JSON_StartUpload jsonStartUpload = new JSON_StartUpload(theJSONObject);

        // If upload was prior requested and allowed
        UploadRequest uploadRequest = getUploadRequest(jsonStartUpload.uploadItem.id);
        // Ids that were never requested or not yet allowed are ignored without any reply.
        if (uploadRequest != null && uploadRequest.allowed)
        {
            startTime = System.currentTimeMillis();
            bos = new ByteArrayOutputStream();
            // The item, filename included, is built from this start_upload message, not from the
            // stored request.
            currentUploadItem = UploadItem.createUploadItemFromFileType(theJSONObject);
            UploadStartedEvent uploadStartedEvent =
                new UploadStartedEvent(currentUploadItem);

            ShareBoxManager.getInstance().fireShareBoxEventOccurred(uploadStartedEvent);
        }
    }

    // -------------------------------------------------------------------------
    // WebSocket callbacks
    // -------------------------------------------------------------------------

    public void onError(WebSocket theWebSocket, Exception theException)
    {
        logger.log(Level.WARNING, "", theException);
    }

    /**
     * ShareBoxManager's close handler calls cleanUp, not this method.
     */
    public void onClosed(WebSocket theWebSocket, int theArg1, String theArg2,
        boolean theArg3)
    {

    }

    public void onOpen(WebSocket theWebSocket,
        ClientHandshake theClientHandshake)
    {

    }

    /**
     * Every failure here is only logged. Malformed JSON leaves jo null, so the get below throws
     * and lands in the outer catch, and a missing or non-string cmd ends there too.
     */
    public void onMessage(WebSocket theWebSocket, String thePayload)
    {
        try
        {
            JSONObject jo = null;

            try
            {
                jo = new JSONObject(thePayload);
            }
            catch (JSONException theE)
            {
                logger.log(Level.WARNING,
                    String.format("Wrong JSON format: %s", thePayload), theE);
            }

            String command = (String)jo.get(JSON_KEY_CMD);

            if (command.equals(JSON_VALUE_CMD_REQUEST_FOR_UPLOAD))
            {
                handleRequestForUpload(theWebSocket, jo);
            }
            else if (command.equals(JSON_VALUE_CMD_START_UPLOAD))
            {
                handleStartUpload(jo);
            }
            else if (command.equals(JSON_VALUE_CMD_UPLOAD_FINISHED))
            {
                handleUploadFinished(jo);
            }
            else
            {
                logger.info(String.format("Unknown currentWebSocket command: [%s]",
                    command));
            }
        }
        catch (Exception theException)
        {
            logger.log(Level.WARNING, "", theException);
        }
    }

    // -------------------------------------------------------------------------
    // The binary data of the current upload arrives through this callback
    // -------------------------------------------------------------------------
    public void onMessage(WebSocket theWebSocket, ByteBuffer theByteBuffer)
    {
        // Frames that arrive outside an accepted upload are dropped with a warning and no progress
        // event.
        if ((bos != null) & (currentUploadItem != null))
        {
            try
            {
                // Writes the whole backing array of the buffer; its position and limit are not
                // consulted.
                bos.write(theByteBuffer.array());
            }
            catch (IOException theE)
            {
                logger.log(Level.WARNING, "", theE);
            }
        }
        else
        {
            logger.warning("No upload started!");
            return;
        }

        // Reports the total bytes buffered so far: after frames of 4096 and 1000 bytes it reports
        // 5096. It also fires after a write that failed.
        UploadTransferingEvent uploadTransferingEvent =
            new UploadTransferingEvent(currentUploadItem, bos.size());
        ShareBoxManager.getInstance().fireShareBoxEventOccurred(uploadTransferingEvent);
    }

    /**
     * Called by ShareBoxManager when the connection closes; the endpoint holds nothing further to
     * release here.
     */
    public void cleanUp()
    {
    }
}
