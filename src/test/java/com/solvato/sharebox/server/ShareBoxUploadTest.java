package com.solvato.sharebox.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.solvato.event.EventHandler2;
import com.solvato.event.SessionEvent;
import com.solvato.event.TransferEvent;
import com.solvato.protocol.UploadAnswer;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Uploads from a ShareBox app to the server that ShareBoxProgressMonitor starts. */
class ShareBoxUploadTest {

    @TempDir
    static Path downloads;

    private static final ShareBoxServer server = ShareBoxServer.getInstance();
    private static final BlockingQueue<SessionEvent> saved = new LinkedBlockingQueue<>();
    private static volatile int answer;
    /** Answers each offer as the monitor does (accept, or decline when there is no room). */
    private static final EventHandler2 monitor = event -> {
        if (event instanceof TransferEvent offer) {
            ShareBoxServer.dispatchResult(offer, answer);
        } else if (event instanceof SessionEvent session) {
            saved.add(session);
        }
    };

    /** The app's side: it keeps what the program sends. */
    private static final class App extends WebSocketClient {
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

        App() {
            super(URI.create("ws://localhost:" + server.port + "/websocket/sharebox"));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            received.add(new JSONObject(message));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        /** Offers the file, sends it as the app does whatever the answer, and returns the answer. */
        JSONObject upload(String filename, byte[] data) throws InterruptedException {
            String entry = new JSONObject().put("id", 7).put("filename", filename).put("filelength", data.length)
                    .put("filetype", "music").put("artist", "Artist").put("title", "Title").toString();
            send(entry.replaceFirst("\\{", "{\"cmd\":\"request_for_upload\","));
            JSONObject reply = received.poll(10, TimeUnit.SECONDS);
            send(entry.replaceFirst("\\{", "{\"cmd\":\"start_upload\","));
            send(data);
            send("{\"cmd\":\"upload_finished\"}");
            return reply;
        }
    }

    @BeforeAll
    static void start() {
        server.listeners.add(monitor);
        server.baseDirectory = downloads.toFile();
        server.start();
    }

    @AfterAll
    static void stop() {
        server.stop();
        server.listeners.remove(monitor);
    }

    /** The server binds on its own thread, so the first tries may be refused. */
    private static App connect() throws InterruptedException {
        for (int attempt = 0; attempt < 50; attempt++) {
            App app = new App();
            if (app.connectBlocking()) {
                return app;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("ShareBox server did not accept a connection");
    }

    @Test
    void anAcceptedUploadIsAnsweredAndStoredInTheDownloadsDirectory() throws Exception {
        answer = UploadAnswer.ANSWER_ACCEPT;
        App app = connect();
        JSONObject reply = app.upload("song.mp3", new byte[] {1, 2, 3});

        assertEquals("request_for_upload_answered", reply.getString("cmd"));
        assertEquals(7, reply.getLong("id"));
        assertEquals(UploadAnswer.ANSWER_ACCEPT, reply.getInt("answerCode"));
        SessionEvent done = saved.poll(10, TimeUnit.SECONDS);
        assertNotNull(done);
        assertEquals(downloads.resolve("song.mp3").toFile(), done.peer.file);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(downloads.resolve("song.mp3")));
        app.closeBlocking();
    }

    @Test
    void aDeclinedUploadIsNotStoredEvenIfTheAppSendsIt() throws Exception {
        answer = UploadAnswer.ANSWER_DECLINE;
        App app = connect();
        JSONObject reply = app.upload("declined.mp3", new byte[] {4});

        assertEquals(UploadAnswer.ANSWER_DECLINE, reply.getInt("answerCode"));
        app.closeBlocking();
        assertFalse(Files.exists(downloads.resolve("declined.mp3")));
    }
}
