/*
 * Receives file uploads over a WebSocket through three text commands plus binary chunks. A
 * request_for_upload message records a pending entry keyed by track id and raises an event
 * carrying this handler; whoever decides calls onAnswer, which marks the entry allowed or drops it
 * and replies on the requesting socket. start_upload opens an in-memory buffer only for an allowed
 * entry, binary messages append to it, and upload_finished writes the buffer into RemoteServer's
 * root directory. The buffer and currentFile fields hold the single upload in progress.
 */
package com.solvato.sharebox.model;

import com.solvato.messages.RequestAnsweredMessage;
import com.solvato.messages.RequestForUploadMessage;
import com.solvato.messages.StartUploadMessage;
import com.solvato.sharebox.events.ScaledTimeEvent;
import com.solvato.sharebox.events.TrackDeckEvent;
import com.solvato.sharebox.events.TrackLoadedEvent;
import com.solvato.sharebox.events.TrackPositionEvent;
import com.solvato.sharebox.events.TrackSelectedEvent;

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

public class UploadHandler implements WebSocketListener {
    public static final String WEBSOCKET_PATH = "/websocket/sharebox";
    public static final String CMD_KEY = "cmd";
    public static final String ID_KEY = "id";
    public static final String ANSWER_CODE_KEY = "answerCode";

    private Logger logger = Logger.getLogger(getClass().getName());

    private long startTime;
    private ByteArrayOutputStream buffer;

    public static final String CMD_REQUEST_FOR_UPLOAD = "request_for_upload";
    public static final String CMD_REQUEST_FOR_UPLOAD_ANSWERED = "request_for_upload_answered";
    public static final String CMD_START_UPLOAD = "start_upload";
    public static final String CMD_UPLOAD_FINISHED = "upload_finished";

    /**
     * Set together with buffer in handleStartUpload and cleared by resetUpload; only one upload is
     * in progress at a time.
     */
    private FileItem currentFile;
    /**
     * Keyed by track id, so a second request with the same id replaces the earlier entry and its
     * allowed flag.
     */
    private HashMap<Long, PendingUpload> pendingUploads = new HashMap<Long, PendingUpload>();
    private WebSocket webSocket;

    public WebSocket getWebSocket() {
        return this.webSocket;
    }

    @Override
    public void onConnect(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public void onCancel(long id) {
        resetUpload();
    }

    private void handleUploadRequest(org.java_websocket.WebSocket webSocket, JSONObject json) {
        RequestForUploadMessage msg = new RequestForUploadMessage(json);
        pendingUploads.put(msg.track.id, new PendingUpload(msg.track, webSocket));
        // Passing this handler lets the event's receiver call onAnswer back with its decision.
        TrackDeckEvent evt = new TrackDeckEvent(msg.track, this);
        RemoteServer.getInstance().notifyListeners(evt);
    }

    public void onAnswer(TrackDeckEvent trackDeckEvent, int code) {
        PendingUpload pendingUpload = getPending(trackDeckEvent.getTrack().id);
        if (pendingUpload == null) {
            return;
        }
        // A rejected request is forgotten, so a later start_upload for the same id finds no entry
        // and is ignored.
        if (code != RequestAnsweredMessage.ANSWER_ACCEPTED) {
            pendingUploads.remove(pendingUpload.file.id);
        }
        else {
            pendingUpload.allowed = true;
        }
        RequestAnsweredMessage answer = new RequestAnsweredMessage(pendingUpload.file.id, code);
        // The answer goes to the socket that sent the request, not to the one stored by onConnect.
        pendingUpload.webSocket.send(answer.toJson());
        TrackPositionEvent evt = new TrackPositionEvent(pendingUpload.file, answer.answerCode);
        RemoteServer.getInstance().notifyListeners(evt);
    }

    public void addPending(PendingUpload pendingUpload) {
        // Stores a fresh entry, so the allowed flag of the given object is not carried over and
        // the copy starts out not allowed.
        pendingUploads.put(pendingUpload.file.id, new PendingUpload(pendingUpload.file, pendingUpload.webSocket));
    }

    public PendingUpload getPending(long id) {
        return pendingUploads.get(id);
    }

    private void handleUploadFinished(JSONObject json) {
        if (currentFile == null) {
            return;
        }
        File rootDirectory = RemoteServer.getInstance().getRootDirectory();
        File outputFile = new File(rootDirectory, currentFile.filename);
        // Refuses names such as ../x that resolve outside the root; the buffer is dropped and
        // nothing is written.
        if (!isInsideDirectory(rootDirectory, outputFile)) {
            logger.warning(String.format("Upload filename outside of root directory: [%s]", currentFile.filename));
            IOUtils.closeQuietly(buffer);
            return;
        }
        try {
            FileUtils.writeByteArrayToFile(outputFile, buffer.toByteArray());
            currentFile.file = outputFile;
        }
        catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            resetUpload();
            return;
        }
        finally {
            IOUtils.closeQuietly(buffer);
        }
        TrackSelectedEvent evt = new TrackSelectedEvent(currentFile);
        RemoteServer.getInstance().notifyListeners(evt);
    }

    private boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as /data/shared/x from matching the root
            // /data/share; with that root, the name ../etc/x resolves to /data/etc/x and is
            // rejected.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        }
        catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            // A path that cannot be resolved counts as outside, so the upload is refused.
            return false;
        }
    }

    private void resetUpload() {
        IOUtils.closeQuietly(buffer);
        currentFile = null;
    }

    private void handleStartUpload(JSONObject json) {
        // Starting a new upload while one is open discards the old buffer and file without writing
        // them.
        if (currentFile != null) {
            resetUpload();
        }
        StartUploadMessage msg = new StartUploadMessage(json);
        // check if we received a request for upload before and it was allowed
        PendingUpload u = getPending(msg.track.id);
        if (u != null && u.allowed) {
            startTime = System.currentTimeMillis();
            buffer = new ByteArrayOutputStream();
            // Built from the whole start message, so its filetype key decides whether a FileItem
            // or a CachedTrack is created.
            currentFile = FileItem.fromJson(json);
            TrackLoadedEvent evt = new TrackLoadedEvent(currentFile);
            RemoteServer.getInstance().notifyListeners(evt);
        }
    }

    @Override
    public void onError(org.java_websocket.WebSocket webSocket, Exception e) {
        logger.log(Level.WARNING, "", e);
    }

    @Override
    public void onClose(org.java_websocket.WebSocket webSocket, int code, String reason, boolean remote) {
    }

    @Override
    public void onOpen(org.java_websocket.WebSocket webSocket, ClientHandshake clientHandshake) {
    }

    @Override
    public void onMessage(org.java_websocket.WebSocket webSocket, String message) {
        try {
            JSONObject json = null;
            try {
                // If parsing fails json stays null, the command lookup below throws and the outer
                // catch logs it, so nothing is dispatched.
                json = new JSONObject(message);
            }
            catch (JSONException e) {
                logger.log(Level.WARNING, String.format("Wrong JSON format: %s", message), e);
            }
            String cmd = (String) json.get(CMD_KEY);
            if (cmd.equals(CMD_REQUEST_FOR_UPLOAD)) {
                handleUploadRequest(webSocket, json);
            }
            else if (cmd.equals(CMD_START_UPLOAD)) {
                handleStartUpload(json);
            }
            else if (cmd.equals(CMD_UPLOAD_FINISHED)) {
                handleUploadFinished(json);
            }
            else {
                logger.info(String.format("Unknown currentWebSocket command: [%s]", cmd));
            }
        }
        catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    @Override
    public void onBinaryMessage(org.java_websocket.WebSocket conn, ByteBuffer message) {
        // Chunks arriving before an allowed start_upload, or after a reset, are dropped.
        if (buffer == null || currentFile == null) {
            logger.warning("No upload started!");
            return;
        }
        else {
            try {
                buffer.write(message.array());
            }
            catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
        // Reports the total bytes received so far, not the chunk size: chunks of 4096 and 1000
        // bytes report 4096 then 5096.
        ScaledTimeEvent evt = new ScaledTimeEvent(currentFile, buffer.size());
        RemoteServer.getInstance().notifyListeners(evt);
    }

    @Override
    public void onDisconnect() {
    }

    class PendingUpload {
        public FileItem file;
        public org.java_websocket.WebSocket webSocket;
        /**
         * Set only by onAnswer on acceptance; handleStartUpload requires it before buffering any
         * data.
         */
        public boolean allowed;

        PendingUpload(FileItem file, org.java_websocket.WebSocket webSocket) {
            this.file = file;
            this.webSocket = webSocket;
        }
    }
}
