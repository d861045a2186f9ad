/*
 * Checks that MadrixConnection sends commands as HTTP requests to the host and port stored in
 * SystemPreferences. Before each test a loopback server on a free port records every request path
 * and answers "MADRIX". The settings are then pointed at that server, one key at a time, waiting
 * for each change event to be delivered. Tests send a command directly, rebuild the singleton from
 * the stored settings, or fire a player event that should trigger a cue-list command. The server
 * is stopped after each test.
 */
package com.solvato.lighting.madrix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingWorker;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Madrix light control: commands go as HTTP requests to the host and port of the settings, here
 * a server on this machine.
 */
class MadrixConnectionTest {

    /**
     * The server's handler thread adds paths while the test thread reads them, so a copy-on-write
     * list keeps that safe.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private MadrixConnection connection;

    @BeforeEach
    void startServerAndPointTheSettingsAtIt() throws Exception {
        // Port 0 lets the system choose a free port, and binding to loopback keeps the server
        // local to this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request, whatever its path, is recorded and answered with status 200 and a body
        // whose exact length is sent in advance.
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] answer = "MADRIX".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The actual port is known only after binding; this is the port the settings are given.
        int port = server.getAddress().getPort();

        // as MadrixConfigPanel.enableConnection does: the connection first, then the settings;
        // the port is changed on its own, after the host's change has been taken
        connection = MadrixConnection.getInstance();
        awaitChange("madrix.host", () -> SystemPreferences.getInstance().setMadrixHost("localhost"));
        awaitChange("madrix.port", () -> SystemPreferences.getInstance().setMadrixPort(port));
    }

    /** Preference change events arrive in order on their own thread, the connection's first. */
    private static void awaitChange(String key, Runnable change) throws InterruptedException {
        // Registering the listener before making the change ensures the event cannot be missed.
        // The latch opens only for the awaited key.
        CountDownLatch seen = new CountDownLatch(1);
        SystemPreferences.getInstance().addPreferencesChangeListener(e -> {
            if (e.getKey().equals(key)) {
                seen.countDown();
            }
        });
        change.run();
        // Fails after 10 seconds, naming the key, if its change event never arrives.
        assertTrue(seen.await(10, TimeUnit.SECONDS), key + " change not delivered");
    }

    @AfterEach
    void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    void aCommandReachesTheServerOfTheSettings() throws Exception {
        // The command runs in a SwingWorker. Its get() waits up to 10 seconds and returns the
        // server's response body.
        SwingWorker worker = connection.sendCommand("GetProduct");

        assertEquals("MADRIX", worker.get(10, TimeUnit.SECONDS));
        // A command name is sent as the path /RemoteCommands/<name>, and exactly one request is
        // expected.
        assertEquals(List.of("/RemoteCommands/GetProduct"), paths);
    }

    @Test
    void aNewStartSendsToTheStoredHostAndPort() throws Exception {
        // the settings stay stored; the program starts again and makes its connection anew
        Field instance = MadrixConnection.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        connection = MadrixConnection.getInstance();

        assertEquals("MADRIX", connection.sendCommand("GetProduct").get(10, TimeUnit.SECONDS));
    }

    @Test
    void aCueEventOfAPlayerAdvancesTheCueList() throws Throwable {
        // registered for player events as MadrixConfigPanel.enableConnection does
        SolvaToEventManager.getInstance().addListener(connection, 0);
        try {
            // Firing is followed by polling, because the request is sent on another thread. The
            // loop waits at most 100 × 50 ms (5 seconds) for the first path.
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(5));
            for (int i = 0; i < 100 && paths.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(List.of("/RemoteCommands/SetCuelistNext"), paths);
        } finally {
            // Removed in finally so the shared event manager keeps no listener from this test,
            // even if the assertion fails.
            SolvaToEventManager.getInstance().removeListener(connection);
        }
    }
}
