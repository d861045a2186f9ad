/*
 * Per-connection upload state: the clients that asked to send, keyed by file id, and the single
 * upload in progress with its byte buffer and metadata. onUploadResult applies the user's answer
 * and replies over the client's socket. saveUploadedFile writes the buffered bytes below the
 * server's base directory and announces the result.
 */
package com.solvato.sharebox.server;

import com.solvato.event.SessionEvent;
import com.solvato.event.TimedEvent;
import com.solvato.event.TransferEvent;
import com.solvato.protocol.UploadAnswer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.java_websocket.WebSocket;

public final class UploadSession implements UploadListener {

    Logger logger = Logger.getLogger(getClass().getName());

    long startTime;
    ByteArrayOutputStream buffer;
    FileEntry fileEntry;
    HashMap<Long, Client> clients = new HashMap<>();
    WebSocket socket;

    public final void onUploadResult(TransferEvent event, int answerCode) {
        Client client = findClient(event.peer.id);
        if (client == null){
            return;
        }

        // A reject removes the client, so a later start_upload for that id is ignored; only
        // ANSWER_ACCEPT unlocks uploading.
        if (answerCode != UploadAnswer.ANSWER_ACCEPT)
            clients.remove(event.peer.id);
        else
            client.allowed = true;

        UploadAnswer answer = new UploadAnswer(client.fileEntry.id, answerCode);

        client.socket.send(answer.json.toString());

        TimedEvent event2 = new TimedEvent(client.fileEntry, answer.answerCode);
        ShareBoxServer.getInstance().notifyListeners(event2);
    }

    public final Client findClient(long id) {
        return clients.get(id);
    }

    void saveUploadedFile() {
        if (fileEntry == null)
            return;

        ShareBoxServer server = ShareBoxServer.getInstance();
        File file = new File(server.baseDirectory, this.fileEntry.filename);
        // The filename comes from the client's message, so the resolved path must stay inside the
        // base directory.
        if (!isInsideDirectory(server.baseDirectory, file)) {
            logger.warning(String.format("Rejected upload outside of base directory: %s", this.fileEntry.filename));
            reset();
            return;
        }
        try {
            // Commons IO creates missing parent directories and overwrites an existing file.
            FileUtils.writeByteArrayToFile(file, this.buffer.toByteArray());
            fileEntry.file = file;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            reset();
            return;
        } finally {
            IOUtils.closeQuietly(buffer);
        }

        SessionEvent event2 = new SessionEvent(fileEntry);
        ShareBoxServer.getInstance().notifyListeners(event2);

    }

    void reset() {
        IOUtils.closeQuietly(buffer);
        // Clearing fileEntry stops the upload: binary frames are refused and upload_finished does
        // nothing until the next start_upload.
        this.fileEntry = null;
    }

    private boolean isInsideDirectory(File directory, File file) {
        try {
            String basePath = (directory != null ? directory : new File("")).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops a sibling such as /srv/share2/a from matching base
            // /srv/share, and ../x, which resolves to /srv/x, fails the check as well.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            // A path that cannot be canonicalised counts as outside, so the upload is rejected.
            return false;
        }
    }


    final class Client {

        public FileEntry fileEntry;
        public WebSocket socket;
        public boolean allowed;

        Client(FileEntry fileEntry, WebSocket socket) {
            this.fileEntry = fileEntry;
            this.socket = socket;
        }
    }
}
