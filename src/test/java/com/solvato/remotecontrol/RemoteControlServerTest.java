/*
 * Tests the remote control WebSocket server the way a phone app sees it. The password is set to pw
 * and the manager started once for all tests. Each test connects a `Remote`, sends an authenticate
 * command as JSON, and reads the server's JSON replies from a queue. A right token gets an
 * `authenticationResult`. A wrong one gets `notAuthorized` followed by a close carrying the
 * wrong-token code. A changed password applies on a connection that is already open. The manager
 * and its REST web service are stopped after all tests.
 */
package com.solvato.remotecontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvanor.solvato.remoteapirest.control.UMRemoteControlServerREST;
import com.solvato.auth.AuthResult;
import com.solvato.preferences.SystemPreferences;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.prefs.PreferenceChangeListener;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RemoteControlServerTest {

    /** A phone app's side of the remote control: it keeps what the program sends. */
    private static final class Remote extends WebSocketClient {
        /**
         * Messages arrive on the client's own thread; the blocking queue hands them to the test
         * thread.
         */
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        /**
         * Counted down by `onClose`, so a test can wait for the server to close the connection.
         * `closeCode` is volatile because the client thread writes it and the test thread reads
         * it.
         */
        final CountDownLatch closed = new CountDownLatch(1);
        volatile int closeCode;

        Remote() {
            super(URI.create("ws://localhost:" + UMRemoteControlManager.serverPort
                    + UMRemoteControlWebSocketEndPoint.RESOURCE_ID));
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
            closeCode = code;
            closed.countDown();
        }

        @Override
        public void onError(Exception ex) {
        }

        JSONObject next() throws InterruptedException {
            // Returns null after 10 seconds without a message, which the tests catch with
            // `assertNotNull`.
            return received.poll(10, TimeUnit.SECONDS);
        }
    }

    @BeforeAll
    static void startServer() throws Exception {
        // Set before `start`, so every first connection is checked against pw.
        SystemPreferences.getInstance().setRemoteControlPassword("pw");
        UMRemoteControlManager.getInstance().start();
    }

    @AfterAll
    static void stopServer() {
        UMRemoteControlManager.getInstance().stop();
        UMRemoteControlServerREST.getInstance().stopWebService();
    }

    /** The server binds on its own thread, so the first tries may be refused. */
    private static Remote connect() throws InterruptedException {
        // A new `Remote` is built on every attempt because a WebSocketClient connects only once.
        // 50 attempts 100 ms apart give the server about 5 seconds.
        for (int attempt = 0; attempt < 50; attempt++) {
            Remote remote = new Remote();
            if (remote.connectBlocking()) {
                return remote;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("remote control server did not accept a connection");
    }

    @Test
    void aRemoteWithThePasswordIsAuthenticated() throws Exception {
        Remote remote = connect();
        remote.send("{\"accesstoken\":\"pw\",\"cmd\":\"authenticate\",\"version\":1}");

        JSONObject answer = remote.next();
        assertNotNull(answer);
        assertEquals("authenticationResult", answer.getString("cmd"));
        assertEquals(AuthResult.RESULT_AUTHENTICATED.code, answer.getInt("code"));
        remote.closeBlocking();
    }

    @Test
    void aRemoteWithAWrongPasswordIsToldSoAndDisconnected() throws Exception {
        Remote remote = connect();
        remote.send("{\"accesstoken\":\"wrong\",\"cmd\":\"authenticate\",\"version\":1}");

        JSONObject answer = remote.next();
        assertNotNull(answer);
        assertEquals("notAuthorized", answer.getString("cmd"));
        // The server closes the connection after its `notAuthorized` reply, and the close code
        // carries the wrong-token result code.
        assertTrue(remote.closed.await(10, TimeUnit.SECONDS));
        assertEquals(AuthResult.RESULT_WRONG_ACCESSTOKEN.code, remote.closeCode);
    }

    @Test
    void aChangedPasswordAppliesWithoutReconnecting() throws Exception {
        Remote remote = connect();
        remote.send("{\"accesstoken\":\"pw\",\"cmd\":\"authenticate\",\"version\":1}");
        // The first authenticate with pw must be answered before the password changes.
        assertNotNull(remote.next());
        // Change events reach listeners in the order they were added, so once this one has heard
        // of the change, the endpoint (which answered above) has too.
        CountDownLatch changed = new CountDownLatch(1);
        PreferenceChangeListener afterEndPoint = event -> changed.countDown();
        SystemPreferences preferences = SystemPreferences.getInstance();
        preferences.addPreferencesChangeListener(afterEndPoint);
        try {
            preferences.setRemoteControlPassword("new");
            assertTrue(changed.await(10, TimeUnit.SECONDS));
            // The same open connection now authenticates with the new token and must be accepted.
            remote.send("{\"accesstoken\":\"new\",\"cmd\":\"authenticate\",\"version\":1}");

            JSONObject answer = remote.next();
            assertNotNull(answer);
            assertEquals("authenticationResult", answer.getString("cmd"));
        } finally {
            // The listener is removed and pw restored in finally, so later tests still
            // authenticate even when this one fails.
            preferences.getUserPrefs().removePreferenceChangeListener(afterEndPoint);
            preferences.setRemoteControlPassword("pw");
            remote.closeBlocking();
        }
    }
}
