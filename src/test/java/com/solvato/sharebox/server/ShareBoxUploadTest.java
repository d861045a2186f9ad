/*
 * Tests uploads from a ShareBox app client to the server started by `ShareBoxProgressMonitor`,
 * with the wait list set as receiving list. `App` offers a track, waits for the answer, then sends
 * the data regardless of the answer. The static observer on the server records every stored upload
 * as a `SessionEvent` and throws to stop further handling. The first test checks the accept reply,
 * the stored bytes and the monitor's list row. The second checks that an offer too large for the
 * free space is declined and nothing is written even when its bytes arrive anyway.
 */
package com.solvato.sharebox.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvato.event.EventHandler2;
import com.solvato.event.SessionEvent;
import com.solvato.main.ListsEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.protocol.RequestForUploadMessage;
import com.solvato.protocol.StartUploadMessage;
import com.solvato.protocol.UploadAnswer;
import com.solvato.protocol.UploadFinishedMessage;
import com.solvato.sharebox.model.CachedTrack;
import com.solvato.widgets.filearchive.ipodaccess.MusicUploadListItem;
import com.solvato.widgets.filearchive.ipodaccess.ShareBoxProgressMonitor;
import com.solvato.widgets.filearchive.ipodaccess.ShareBoxProgressMonitorList;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Uploads from a ShareBox app to the server that ShareBoxProgressMonitor starts for the receiving
 * list of the settings; the monitor accepts an offer and lists it, or declines it when there is no
 * room.
 */
class ShareBoxUploadTest {

    private static final ShareBoxServer server = ShareBoxServer.getInstance();
    private static final BlockingQueue<SessionEvent> saved = new LinkedBlockingQueue<>();
    /**
     * Sees each stored upload and stops it before the monitor goes on to add it to the wait list:
     * that opens the music library, whose SQL isn't shipped, and ends in a fatal dialog.
     */
    private static final EventHandler2 observer = event -> {
        // Other events pass through untouched; a session event is queued for the test before the
        // exception stops it.
        if (event instanceof SessionEvent session) {
            saved.add(session);
            throw new IllegalStateException("no music library here");
        }
    };
    /**
     * Read after the monitor opens, from the same settings the server uses for storing.
     */
    private static File downloads;

    /** The app's side: it keeps what the program sends. */
    private static final class App extends WebSocketClient {
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        /**
         * Each new `App` starts at id 7. The first upload of a connection is therefore 7, and in
         * the decline test the next upload is 8.
         */
        private int nextId = 7;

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

        /**
         * Offers the track with the app's messages (the offer carries no cover), sends it whatever
         * the answer, and returns the answer.
         */
        JSONObject upload(String filename, byte[] data, long offeredLength) throws InterruptedException {
            // The offered length is separate from the data, so a test can offer more bytes than it
            // sends.
            CachedTrack track = new CachedTrack("Artist", "Title", filename, 0, offeredLength, null);
            track.id = nextId++;
            send(new RequestForUploadMessage(track).toJson());
            // Waits up to 10 seconds for the answer before sending the data. The data and the
            // finished message follow whether the answer accepted, declined or never came.
            JSONObject reply = received.poll(10, TimeUnit.SECONDS);
            send(new StartUploadMessage(track).toJson());
            send(data);
            send(new UploadFinishedMessage(track).toJson());
            return reply;
        }
    }

    @BeforeAll
    static void openTheMonitor() throws Exception {
        // The observer and the receiving list are set before the monitor is created, because
        // creating it starts the server.
        server.listeners.add(observer);
        SystemPreferences.getInstance().setMusicReceiverList(ListsEnum.LIST_WAITLIST);
        SwingUtilities.invokeAndWait(ShareBoxProgressMonitor::getInstance);
        downloads = SystemPreferences.getInstance().getIPodDownloadsDirectory();
    }

    @AfterAll
    static void stop() {
        server.stop();
        server.listeners.remove(observer);
    }

    /** The monitor starts the server on its own thread, so the first tries may be refused. */
    private static App connect() throws InterruptedException {
        // Clearing `saved` keeps an event from an earlier test from being taken as this one's.
        // Connects only once the server reports running, trying up to 100 times 100 ms apart.
        saved.clear();
        for (int attempt = 0; attempt < 100; attempt++) {
            if (server.running) {
                App app = new App();
                if (app.connectBlocking()) {
                    return app;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("ShareBox server did not accept a connection");
    }

    /**
     * Flattens a container's descendants in pre-order, without the container itself.
     */
    private static Stream<Component> components(Container container) {
        return Stream.of(container.getComponents())
                .flatMap(c -> Stream.concat(Stream.of(c), c instanceof Container inner ? components(inner) : Stream.empty()));
    }

    @Test
    void anAcceptedUploadIsAnsweredStoredInTheDownloadsDirectoryAndListedInTheMonitor() throws Exception {
        App app = connect();
        JSONObject reply = app.upload("song.mp3", new byte[] {1, 2, 3}, 3);

        assertEquals("request_for_upload_answered", reply.getString("cmd"));
        // The reply echoes the offered track's id, 7 for the first upload.
        assertEquals(7, reply.getLong("id"));
        assertEquals(UploadAnswer.ANSWER_ACCEPT, reply.getInt("answerCode"));
        SessionEvent done = saved.poll(10, TimeUnit.SECONDS);
        assertNotNull(done);
        // The file lands in the downloads directory under the offered name, with its three bytes
        // unchanged.
        assertEquals(new File(downloads, "song.mp3"), done.peer.file);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(done.peer.file.toPath()));
        app.closeBlocking();

        // the monitor's list holds the upload, and its own renderer paints the row with the title
        ShareBoxProgressMonitorList list = components(ShareBoxProgressMonitor.getInstance())
                .filter(ShareBoxProgressMonitorList.class::isInstance).map(ShareBoxProgressMonitorList.class::cast).findFirst().orElseThrow();
        // The list item is found by upload id 7 and must be in the list's model.
        MusicUploadListItem item = list.findItem(7);
        assertTrue(((DefaultListModel<?>) list.getModel()).contains(item));
        assertEquals("song.mp3", item.uploadItem.filename);
        // The renderer runs on the event thread through a `FutureTask` so its returned component
        // can be read here. The row must hold a label joining artist and title with an en dash.
        FutureTask<Component> row = new FutureTask<>(() -> list.getCellRenderer().getListCellRendererComponent(list, item, 0, false, false));
        SwingUtilities.invokeAndWait(row);
        assertTrue(components((Container) row.get()).anyMatch(c -> c instanceof JLabel label && "Artist \u2013 Title".equals(label.getText())));
    }

    @Test
    void anUploadLargerThanTheFreeSpaceIsDeclinedAndNotStoredEvenIfTheAppSendsIt() throws Exception {
        File declined = new File(downloads, "declined.mp3");
        // A file left by an earlier run would make the final `exists` check meaningless.
        Files.deleteIfExists(declined.toPath());
        App app = connect();
        // An offered length of `Long.MAX_VALUE` can never fit the free space, while only one byte
        // is actually sent.
        JSONObject reply = app.upload("declined.mp3", new byte[] {4}, Long.MAX_VALUE);
        assertEquals(UploadAnswer.ANSWER_DECLINE, reply.getInt("answerCode"));

        // the server takes one app's messages in order: once the next upload is stored, the
        // declined one has been dealt with
        assertEquals(UploadAnswer.ANSWER_ACCEPT, app.upload("next.mp3", new byte[] {5}, 1).getInt("answerCode"));
        // The first session event after connecting must be `next.mp3`; had the declined upload
        // been stored, its event would have come first.
        assertEquals(new File(downloads, "next.mp3"), saved.poll(10, TimeUnit.SECONDS).peer.file);
        assertFalse(declined.exists());
        app.closeBlocking();
    }
}
