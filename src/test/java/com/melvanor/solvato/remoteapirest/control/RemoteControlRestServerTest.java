/*
 * Starts the remote control manager once for the class and checks over HTTP on port 8080 that the
 * music player app's track endpoint copies and serves a file only when its path is in
 * servedTrackPaths. Any other path gets 403.
 */
package com.melvanor.solvato.remoteapirest.control;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvato.remotecontrol.UMRemoteControlManager;

import java.net.ConnectException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RemoteControlRestServerTest {

    private static final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void startServers() throws Exception {
        UMRemoteControlManager.getInstance().start();
    }

    @AfterAll
    static void stopServers() {
        UMRemoteControlManager.getInstance().stop();
        // Stops the REST service directly as well, after the manager.
        UMRemoteControlServerREST.getInstance().stopWebService();
    }

    /** Jetty starts on its own thread (on port 8080), so the first tries may be refused. */
    private static HttpResponse<String> get(String path) throws Exception {
        // At most 51 tries, attempts 0 to 50, with 100 ms sleeps between them, so about 5 seconds
        // pass before the last ConnectException is thrown. Other failures and HTTP error codes
        // return at once.
        for (int attempt = 0; ; attempt++) {
            try {
                return client.send(HttpRequest.newBuilder(URI.create("http://localhost:8080" + path)).build(),
                        HttpResponse.BodyHandlers.ofString());
            } catch (ConnectException e) {
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @Test
    void theMusicPlayerAppLoadsATrackAndFetchesItFromTheServer(@TempDir Path dir) throws Exception {
        Path track = Files.writeString(dir.resolve("song.mp3"), "audio bytes");
        // the path that getTrack hands out for a library track
        UMRemoteControlServiceREST.servedTrackPaths.add(track.toString());

        // The path is sent URL-encoded as a query value, since it holds separators and may hold
        // spaces.
        HttpResponse<String> answer = get("/solvato/music-player-app/track?path="
                + URLEncoder.encode(track.toString(), StandardCharsets.UTF_8));
        assertEquals(200, answer.statusCode());
        // The answer's src is the bare file name, which the next request uses as the served path.
        assertEquals("song.mp3", new JSONObject(answer.body()).getString("src"));

        // The service copies the track into the music player app's folder, which the server serves.
        assertEquals("audio bytes", get("/song.mp3").body());
    }

    @Test
    void aFileThatGetTrackDidNotHandOutIsNotCopied(@TempDir Path dir) throws Exception {
        Path other = Files.writeString(dir.resolve("other.txt"), "private bytes");

        HttpResponse<String> answer = get("/solvato/music-player-app/track?path="
                + URLEncoder.encode(other.toString(), StandardCharsets.UTF_8));
        // 403 for a path not in servedTrackPaths, and the 404 shows the file wasn't copied into
        // the served folder.
        assertEquals(403, answer.statusCode());
        assertEquals(404, get("/other.txt").statusCode());
    }
}
