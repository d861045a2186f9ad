/*
 * Checks that iTunes library plist XML is read correctly by both ITunesManager and
 * ITunesAddDialog. The helper library() writes a small two-track library with one playlist into
 * the per-test temp folder. Each test loads that file, or a variant edited by string replacement,
 * either through the manager singleton or through importFile followed by a synchronous
 * ITunesParserTask run. It then asserts track order, file paths, search filtering, cancel handling
 * and how failed or oversized input is handled. The manager tests share one singleton, so each
 * loads its own library before asserting.
 */
package com.solvato.itunes;

import static org.junit.jupiter.api.Assertions.*;

import com.solvato.itunes2.Library2;
import com.solvato.itunes2.LibraryXmlHandler;
import com.solvato.itunes2.Playlist;
import com.solvato.itunes2.Track2;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An iTunes library XML read through ITunesManager, as the iTunes import dialogs read it. */
class ITunesImportTest {

    /**
     * JUnit gives each test a fresh folder, so files written by one test never leak into another.
     */
    @TempDir
    Path dir;

    private static String track(int id, String name, String artist) {
        return "<key>" + id + "</key><dict><key>Track ID</key><integer>" + id + "</integer>"
                + "<key>Name</key><string>" + name + "</string><key>Artist</key><string>" + artist + "</string>"
                + "<key>Location</key><string>file:///music/" + id + ".mp3</string></dict>\n";
    }

    private File library() throws Exception {
        // Tracks come in the order 100 Intro, 200 Outro. Playlist Party (ID 7) lists 200 before
        // 100, so playlist order and library order differ and a test can tell them apart.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple Computer//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\"><dict>\n<key>Tracks</key><dict>\n"
                + track(100, "Intro", "DJ One") + track(200, "Outro", "DJ Two")
                + "</dict>\n<key>Playlists</key><array>\n"
                + "<dict><key>Name</key><string>Party</string><key>Playlist ID</key><integer>7</integer>"
                + "<key>Playlist Items</key><array><dict><key>Track ID</key><integer>200</integer></dict>"
                + "<dict><key>Track ID</key><integer>100</integer></dict></array></dict>\n"
                + "</array>\n</dict></plist>\n";
        // Every call rewrites the same file name with identical content, so calling it twice
        // within a test is harmless.
        File f = dir.resolve("iTunes Music Library.xml").toFile();
        Files.writeString(f.toPath(), xml);
        return f;
    }

    @Test
    void playlistTracksComeInPlaylistOrder() throws Exception {
        ITunesManager manager = ITunesManager.getInstance();
        assertTrue(manager.loadLibrary(library()));

        List<String> names = manager.getPlaylists().stream().map(p -> p.name).collect(Collectors.toList());
        assertEquals(List.of("Party"), names);
        // The argument is the Playlist ID from the XML (7), not a list index. Outro's artist comes
        // first because the playlist lists track 200 first.
        ArrayList<Track2> tracks = manager.getPlaylistTracks(7);
        assertEquals(List.of("DJ Two", "DJ One"), tracks.stream().map(t -> t.artist).collect(Collectors.toList()));
        assertEquals("Outro", tracks.get(0).title);
        assertEquals("/music/200.mp3", tracks.get(0).getFilePath());
    }

    @Test
    void addDialogReadsTheLibraryFileThatWasPicked() throws Exception {
        ITunesAddDialog dialog = new ITunesAddDialog();
        dialog.importFile(library());
        // run() is called on the test thread rather than started as a thread, so parsing has
        // finished before the assertions.
        new ITunesParserTask(dialog).run();

        assertTrue(dialog.loader.isLoaded());
        // The library lists tracks in Tracks dict order (Intro, Outro), not in playlist order.
        assertEquals(List.of("Intro", "Outro"), dialog.library.tracks.stream().map(t -> t.title).collect(Collectors.toList()));
    }

    @Test
    void escapeClosesTheAddDialogAsCancel() {
        ITunesAddDialog dialog = new ITunesAddDialog();
        dialog.dialog = new ITunesDialogWindow(dialog, null, dialog.title, true);
        JRootPane root = dialog.dialog.getRootPane();
        // Finds the action key bound to Escape in the root pane's focused-window input map, then
        // looks up its action in the action map.
        Object escape = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

        // The preemptive timeout runs the action on another thread, so an action that blocks fails
        // the test after 10 seconds instead of hanging it. Cancel is expected to leave result at
        // 1.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> root.getActionMap().get(escape).actionPerformed(null));
        assertEquals(1, dialog.result);
    }

    @Test
    void unknownPlaylistOrFailedLoadGivesNoTracks() throws Exception {
        ITunesManager manager = ITunesManager.getInstance();
        assertTrue(manager.loadLibrary(library()));
        // An unknown playlist ID gives null, not an empty list.
        assertNull(manager.getPlaylistTracks(99));

        // cut off after the playlists: the parser has read them when the XML breaks
        File truncated = dir.resolve("truncated.xml").toFile();
        // Removing the closing tags leaves the playlists fully written but the document unclosed.
        // The load must report false and keep no tracks for playlist 7, even though playlist 7 was
        // valid after the earlier successful load.
        Files.writeString(truncated.toPath(), Files.readString(library().toPath()).replace("</dict></plist>", ""));
        assertFalse(manager.loadLibrary(truncated));
        assertNull(manager.getPlaylistTracks(7));
    }

    @Test
    void addDialogReadsAnotherPickedFileWithoutTheOldTracks() throws Exception {
        ITunesAddDialog dialog = new ITunesAddDialog();
        dialog.importFile(library());
        new ITunesParserTask(dialog).run();
        File other = dir.resolve("other.xml").toFile();
        // The second file has the same content under another name. Two titles rather than four
        // show that the second import replaces the first one's tracks instead of adding to them.
        Files.copy(library().toPath(), other.toPath());
        dialog.importFile(other);
        new ITunesParserTask(dialog).run();

        assertEquals(List.of("Intro", "Outro"), dialog.library.tracks.stream().map(t -> t.title).collect(Collectors.toList()));
    }

    @Test
    void shorterSearchTextInTheAddDialogShowsTheBroaderMatchesAgain() throws Exception {
        ITunesAddDialog dialog = new ITunesAddDialog();
        dialog.importFile(library());
        new ITunesParserTask(dialog).run();
        dialog.controller.setSelectedIndex(0);
        PlainDocument search = new PlainDocument();

        // The event mimics typing four characters, giving the text "ntro". Only "Intro" contains
        // it, so just row 0 stays visible.
        dialog.controller.onDocumentUpdate(search.new DefaultDocumentEvent(0, 4, DocumentEvent.EventType.INSERT), "ntro");
        assertEquals(List.of(0), List.of(dialog.library.visibleRows));
        // Deleting one character leaves "tro", which both titles contain. Outro reappearing shows
        // the shorter text is matched against all tracks again, not only against the rows left by
        // the previous search.
        dialog.controller.onDocumentUpdate(search.new DefaultDocumentEvent(0, 1, DocumentEvent.EventType.REMOVE), "tro");
        assertEquals(List.of(1, 0), List.of(dialog.library.visibleRows));
    }

    @Test
    void aLetterTypedInAPlaylistShorterThanTheLibraryListsEachMatchOnce() throws Exception {
        File f = dir.resolve("shorter.xml").toFile();
        // Adds a third track, 300 "Extra", to the library and swaps 200 for 300 in the playlist.
        // The library then holds three tracks and the playlist two (300, 100).
        Files.writeString(f.toPath(), Files.readString(library().toPath())
                .replace("</dict>\n<key>Playlists</key>", track(300, "Extra", "DJ Three") + "</dict>\n<key>Playlists</key>")
                .replace("<integer>200</integer></dict><dict>", "<integer>300</integer></dict><dict>"));
        ITunesAddDialog dialog = new ITunesAddDialog();
        dialog.importFile(f);
        new ITunesParserTask(dialog).run();
        dialog.controller.setSelectedIndex(0);

        PlainDocument search = new PlainDocument();
        // Only "Extra" contains an "x", so exactly one row, 2, must appear, and it must appear
        // only once.
        dialog.controller.onDocumentUpdate(search.new DefaultDocumentEvent(0, 1, DocumentEvent.EventType.INSERT), "x");
        assertEquals(List.of(2), List.of(dialog.library.visibleRows));
    }

    @Test
    void musicLibraryWithAFileOverTwoGigabytesIsRead() throws Exception {
        // 3000000000 is larger than Integer.MAX_VALUE (2147483647), so the Size value only parses
        // if it is read into a wider type.
        File f = dir.resolve("Mediathek.xml").toFile();
        Files.writeString(f.toPath(), Files.readString(library().toPath())
                .replace("<key>Location</key>", "<key>Size</key><integer>3000000000</integer><key>Location</key>"));
        Library2 music = new Library2();

        // LibraryXmlHandler is used directly here, without a dialog. parse() returns true when the
        // whole file was read.
        assertTrue(new LibraryXmlHandler(music, f).parse());
        assertEquals(List.of("Intro", "Outro"), music.tracks.stream().map(t -> t.title).collect(Collectors.toList()));
    }
}
