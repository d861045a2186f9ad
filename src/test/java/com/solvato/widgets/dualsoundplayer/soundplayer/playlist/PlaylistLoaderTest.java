/*
 * Covers how PlaylistLoader writes and reads play lists, and two parts of a deck's display.
 * writePlaylistFile emits an extended m3u with a header and one EXTINF line per track.
 * readPlaylistFile returns track paths in file order. It resolves relative m3u entries against the
 * list's folder, skips comment and blank lines, and takes the part before the pipe in .lst files.
 * The last two tests drive the Ticker's scrolling with a real delay, and drive
 * LCDScreenStateManager through a proxy LCDScreen_IF that records what reaches setBpmText.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreenStateManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.Ticker;

/** A deck's play list saved as m3u (as PlayList_new does) and loaded back (as the archive does). */
class PlaylistLoaderTest {

    @TempDir
    Path dir;

    /**
     * Creates an empty file so the entry's path exists, then sets the tags the EXTINF line is
     * built from. lengthMs is in milliseconds, as the 215000 to 215 check shows.
     */
    private PlayListFile track(String name, String artist, String title, long lengthMs) throws Exception {
        File f = Files.createFile(dir.resolve(name)).toFile();
        PlayListFile pf = new PlayListFile(f.getAbsolutePath());
        pf.setArtist(artist);
        pf.setTitle(title);
        pf.setLength(lengthMs);
        return pf;
    }

    @Test
    void writtenPlaylistIsReadBackInOrder() throws Exception {
        PlayListFile a = track("a.mp3", "Artist A", "Song A", 215000);
        PlayListFile b = track("b.mp3", "Artist B", "Song B", 61000);
        File m3u = dir.resolve("list.m3u").toFile();

        PlaylistLoader loader = new PlaylistLoader();
        // Written in the order b, a to show the given order is kept.
        loader.writePlaylistFile(List.of(b, a), m3u);

        String text = Files.readString(m3u.toPath(), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("#EXTM3U"));
        // 215000 ms becomes 215 seconds, and the text after the comma is artist, " - ", title. The
        // message argument prints the whole file on failure.
        assertTrue(text.contains("#EXTINF:215,Artist A - Song A"), text);
        assertEquals(List.of(b.getPath(), a.getPath()), loader.readPlaylistFile(m3u, -1));
    }

    @Test
    void foreignM3uResolvesRelativePathsAndSkipsComments() throws Exception {
        Files.createDirectories(dir.resolve("songs"));
        Files.createFile(dir.resolve("songs/c.mp3"));
        File m3u = dir.resolve("mix.m3u").toFile();
        // Mixes a header, a comment, a blank line, a CRLF ending and an absolute path.
        Files.writeString(m3u.toPath(), "#EXTM3U\n# a comment\n\nsongs/c.mp3\r\n/music/d.mp3\n");

        List<String> paths = new PlaylistLoader().readPlaylistFile(m3u, -1);

        // The relative entry resolves against the list's folder. The absolute one is kept as
        // written even though /music/d.mp3 was never created.
        assertEquals(List.of(dir.resolve("songs").resolve("c.mp3").toString(), "/music/d.mp3"), paths);
    }

    @Test
    void lstTakesThePathBeforeThePipe() throws Exception {
        File lst = dir.resolve("bpm.lst").toFile();
        // Lines without a pipe, or with nothing before it, give no path; "/music/f.mp3|" shows
        // that an empty part after the pipe is accepted.
        Files.writeString(lst.toPath(), "/music/e.mp3|128|x\nno pipe here\n|130|y\n/music/f.mp3|\n");

        assertEquals(List.of("/music/e.mp3", "/music/f.mp3"), new PlaylistLoader().readPlaylistFile(lst, -1));
        // isPlaylistFile accepts .lst and rejects .txt. Reading a file that is not a play list
        // gives an empty list.
        assertTrue(PlaylistLoader.isPlaylistFile(lst));
        File txt = Files.createFile(dir.resolve("notes.txt")).toFile();
        assertFalse(PlaylistLoader.isPlaylistFile(txt));
        assertTrue(new PlaylistLoader().readPlaylistFile(txt, -1).isEmpty());
    }

    @Test
    void theDeckTickerScrollsANewLongTitleWhileScrolling() throws Exception {
        Ticker ticker = new Ticker();
        // At 40 pixels wide the ticker is far narrower than either title in a 12-point font, so
        // both need scrolling. The second title replaces the first while it is already set.
        ticker.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        ticker.setSize(40, 20);
        ticker.setTitle("Artist A - A title far wider than the deck's display");
        ticker.setTitle("Artist B - Another title far wider than the deck's display");

        // the ticker waits 1.5 s, then moves the title left
        Thread.sleep(2200);
        // Component 0 is the label holding the title; a negative x means it has moved left. The
        // 2.2 s sleep leaves 0.7 s past the 1.5 s wait.
        assertTrue(((JLabel) ticker.getComponent(0)).getX() < 0);
    }

    @Test
    void theDeckLcdShowsNoTempoPerMeasureWhileNoFileIsLoaded() throws Exception {
        // The preference is global, so its old value is kept here and restored in finally.
        SystemPreferences prefs = SystemPreferences.getInstance();
        boolean tpm = prefs.sp_isShowTPMInLCD();
        prefs.sp_setShowTPMInLCD(true);
        AtomicReference<Object> shown = new AtomicReference<>();
        // The dynamic proxy records the argument of every setBpmText call and returns null from
        // every method.
        LCDScreen_IF screen = (LCDScreen_IF) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LCDScreen_IF.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setBpmText")) shown.set(args[0]);
                    return null;
                });
        LCDScreenStateManager lcd = new LCDScreenStateManager(screen);
        try {
            // a tempo comes in while the deck holds no file: the TPM field stays blank
            lcd.setBPM(128.0);
            // An empty task run with invokeAndWait returns only after tasks queued earlier on the
            // event thread. This lets any display update posted by setBPM finish first.
            SwingUtilities.invokeAndWait(() -> {});
            // An empty string, not null, shows that setBpmText was called with a blank value.
            assertEquals("", shown.get());
        } finally {
            // The lcd is taken off the global event manager's listeners so events from later tests
            // don't reach it.
            SolvaToEventManager.getInstance().removeListener(lcd);
            prefs.sp_setShowTPMInLCD(tpm);
        }
    }
}
