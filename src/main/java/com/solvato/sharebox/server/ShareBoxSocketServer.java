/*
 * WebSocket endpoint of the upload protocol. A connection on the /websocket/sharebox path gets an
 * UploadSession in the server's shared map. Text commands then move it through request_for_upload,
 * start_upload and upload_finished, with the accept or reject answer arriving in between through
 * UploadSession.onUploadResult. Binary frames carry the file bytes, and each step notifies the
 * server's listeners with a TransferEvent, AckEvent or ProgressEvent.
 */
package com.solvato.sharebox.server;

import com.solvato.event.AckEvent;
import com.solvato.event.ProgressEvent;
import com.solvato.event.TransferEvent;
import com.solvato.protocol.Command;
import com.solvato.protocol.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.logging.Level;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareBoxSocketServer extends WebSocketServer {

    private ShareBoxServer server;

    public ShareBoxSocketServer(ShareBoxServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
    }

    public final void onOpen(WebSocket conn, ClientHandshake handshake) {

        // Connections on any other path get no session, so all their later messages and errors are
        // ignored.
        if (!handshake.getResourceDescriptor().equals("/websocket/sharebox"))
            return;

        UploadSession session = this.server.clients.get(conn);
        if (session == null) {
            session = new UploadSession();
        }
        session.socket = conn;
        this.server.clients.put(session.socket, session);

    }

    public final void onClose(WebSocket conn, int code, String reason, boolean remote) {
        // Removing the session also drops any partly received file it held.
        this.server.clients.remove(conn);
    }

    public final void onMessage(WebSocket conn, String message) {
        UploadSession session = this.server.clients.get(conn);
        if (session == null)
            return;

        try {
            JSONObject json = null;
            try {
                json = new JSONObject(message);
            } catch (JSONException e) {
                session.logger.log(Level.WARNING, String.format("Wrong JSON format: %s", message), e);
            }

            String cmd = (String) json.get("cmd");
            if (cmd.equals("request_for_upload")) {
                Command command = new Command(json);
                // The client is stored under the payload id and may not send until an accept
                // answer arrives for that id.
                session.clients.put(command.payload.id, session.new Client(command.payload, conn));
                TransferEvent event = new TransferEvent(command.payload, session);
                ShareBoxServer.getInstance().notifyListeners(event);
            } else if (cmd.equals("start_upload")) {
                // A new start discards any earlier unfinished or saved file state on this session.
                if (session.fileEntry != null)
                    session.reset();
                Message message1 = new Message(json);

                UploadSession.Client client = session.findClient(message1.payload.id);
                // Starts for unknown or not yet accepted ids are ignored without a reply.
                if (client != null && client.allowed) {
                    session.startTime = System.currentTimeMillis();
                    session.buffer = new ByteArrayOutputStream();
                    // The file metadata comes from the top-level keys of the whole message, while
                    // the client id comes from its payload.
                    session.fileEntry = FileEntry.fromJson(json);
                    AckEvent event = new AckEvent(session.fileEntry);
                    ShareBoxServer.getInstance().notifyListeners(event);
                }

            } else if (cmd.equals("upload_finished")) {
                session.saveUploadedFile();
            } else {
                session.logger.info(String.format("Unknown currentWebSocket command: [%s]", cmd));
            }
        } catch (Exception e) {
            session.logger.log(Level.WARNING, "", e);
        }
    }

    public final void onMessage(WebSocket conn, ByteBuffer blob) {
        UploadSession session = this.server.clients.get(conn);
        if (session == null)
            return;

        // Binary frames that arrive before an accepted start_upload, or after a reset, are
        // discarded.
        if (session.buffer == null || session.fileEntry == null) {
            session.logger.warning("No upload started!");
            return;
        } else {
            try {
                session.buffer.write(blob.array());
            } catch (IOException e) {
                session.logger.log(Level.WARNING, "", e);
            }
        }

        // Reports the running total of bytes buffered so far, not the size of this frame.
        ProgressEvent event = new ProgressEvent(session.fileEntry, session.buffer.size());
        ShareBoxServer.getInstance().notifyListeners(event);
    }

    public final void onError(WebSocket conn, Exception ex) {
        UploadSession session = this.server.clients.get(conn);
        if (session == null)
            return;

        session.logger.log(Level.WARNING, "", ex);

    }

}
