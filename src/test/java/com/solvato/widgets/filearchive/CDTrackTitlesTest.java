/*
 * Runs TagManager's CD database lookup against an HttpServer on loopback that answers stat, query
 * and read commands with fixed replies. Each test points the freedb.server property at that server
 * and builds a UMCDInfo the way the CD lookup fills it. It then checks that readCDTagsFromFreeDB
 * replaces the "Track n" titles with the TTITLE entries and sets the artist from DTITLE. tearDown
 * clears the property and stops the server.
 */
package com.solvato.widgets.filearchive;

import static org.junit.jupiter.api.Assertions.*;

import com.solvato.id3.CddbTrack;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A disc's tracks, as the engine's CD lookup hands them over, named from a CD database on loopback. */
class CDTrackTitlesTest {

    /**
     * Every test must assign this before tearDown runs, since tearDown calls stop on it.
     */
    private HttpServer server;

    @AfterEach
    void tearDown() {
        System.clearProperty("freedb.server");
        server.stop(0);
    }

    @Test
    void tracksOfTheDiscTakeTheirTitlesFromTheDatabase() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The command arrives URL-encoded in the raw query, so it is decoded before matching.
            String cmd = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            // Any command other than the three expected gets a 500 line, so a query with another
            // disc id or other numbers fails the lookup.
            String body = cmd.contains("cmd=stat") ? "210 OK\n."
                    : cmd.contains("cmd=cddb query 0a0b0c02 2 150 20000 600") ? "200 rock 0a0b0c02 Disco Kid / Night Out"
                    : cmd.contains("cmd=cddb read rock 0a0b0c02") ? "210 rock 0a0b0c02\nDTITLE=Disco Kid / Night Out\nDYEAR=1999\nTTITLE0=Intro\nTTITLE1=Outro\n."
                    : "500 unknown";
            // A trailing newline ends the last line of every reply.
            byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The property takes host and port with no scheme.
        System.setProperty("freedb.server", "127.0.0.1:" + server.getAddress().getPort());

        // what the engine's CD lookup (PlayerFmod4.getCDInfo) fills in
        UMCDInfo cdInfo = new UMCDInfo();
        cdInfo.setCdId("0a0b0c02");
        cdInfo.setCddbQuery("0a0b0c02 2 150 20000 600");
        List<CddbTrack> tracks = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            CddbTrack track = new CddbTrack();
            track.setTrackNo(i);
            track.setTitle("Track " + i);
            track.setPath("cd:///dev/cdrom/0a0b0c02/" + i);
            tracks.add(track);
        }
        cdInfo.setTracks(tracks);
        // Before the lookup, tracks2 shows the titles set on the CddbTracks handed to setTracks.
        assertEquals(List.of("Track 1", "Track 2"), cdInfo.tracks2.stream().map(UMCDTrack::getTitle).collect(Collectors.toList()));

        TagManager.getInstance().readCDTagsFromFreeDB(cdInfo);

        // TTITLE0 and TTITLE1 name tracks 1 and 2. The artist is the DTITLE part before "/", with
        // its trailing space kept ("Disco Kid "), and the track number is unchanged.
        assertEquals(List.of("Intro", "Outro"), cdInfo.tracks2.stream().map(UMCDTrack::getTitle).collect(Collectors.toList()));
        assertEquals("Disco Kid ", cdInfo.tracks2.get(1).getArtist());
        assertEquals(2, cdInfo.tracks2.get(1).getTrackNo());
    }

    @Test
    void aSelfTitledDiscNamesItsTracksToo() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String cmd = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            // a disc title with no " / ": artist and title are the same
            String body = cmd.contains("cmd=stat") ? "210 OK\n."
                    : cmd.contains("cmd=cddb query") ? "200 rock 0a0b0c01 Night Out"
                    : cmd.contains("cmd=cddb read rock 0a0b0c01") ? "210 rock 0a0b0c01\nDTITLE=Night Out\nTTITLE0=Intro\n."
                    : "500 unknown";
            byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("freedb.server", "127.0.0.1:" + server.getAddress().getPort());

        UMCDInfo cdInfo = new UMCDInfo();
        cdInfo.setCdId("0a0b0c01");
        cdInfo.setCddbQuery("0a0b0c01 1 150 600");
        CddbTrack track = new CddbTrack();
        track.setTrackNo(1);
        track.setTitle("Track 1");
        track.setPath("cd:///dev/cdrom/0a0b0c01/1");
        cdInfo.setTracks(new ArrayList<>(List.of(track)));

        TagManager.getInstance().readCDTagsFromFreeDB(cdInfo);

        assertEquals("Intro", cdInfo.tracks2.get(0).getTitle());
        // With no " / " in DTITLE, the whole title "Night Out" becomes the artist as well.
        assertEquals("Night Out", cdInfo.tracks2.get(0).getArtist());
    }
}
