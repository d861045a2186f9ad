/*
 * Exercises the per-track waveform cache. A cache is filled column by column and given beat
 * events, then saved under a track path, a length and a deck number, and either loaded back or
 * dumped to PNG. setUp points the static cache folder into the per-test temporary directory and
 * writes a small track file whose path keys the cache. load returns null on a length mismatch and
 * drops a waveform saved incomplete while keeping its beats. It also accepts a cache saved by
 * another deck. The dump tests run WaveformCache's main in a child JVM started in the cache folder
 * and inspect the images it leaves there.
 */
package com.solvato.waveformcontrol.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvato.model.licence.BeatEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The waveform cache file a deck writes for a track and reads back on the next load. */
class WaveformCacheTest {

    @TempDir
    Path dir;
    private String track;

    @BeforeEach
    void setUp() throws Exception {
        // setCacheDir is static, so it is reset before every test to keep caches from one test out
        // of the next.
        WaveformCache.setCacheDir(dir.resolve("cache").toFile());
        // writeString returns the path it wrote, so track holds the file's full path as a string.
        track = Files.writeString(dir.resolve("track.mp3"), "audio").toString();
    }

    /**
     * Initialises 64 columns and fills columns 0 to calculatedColumns - 1; fewer than 64 leaves
     * the waveform incomplete. Column 10 gets 10, -10, 10, -5, 5, 11, 12, 13; for odd x the halves
     * truncate toward zero, so x = 7 gives -3 and 3.
     */
    private static WaveformCache filledCache(int calculatedColumns) {
        WaveformCache cache = new WaveformCache();
        cache.initialize(64);
        for (int x = 0; x < calculatedColumns; x++) {
            cache.put(x, -x, x, -x / 2, x / 2, x + 1, x + 2, x + 3);
        }
        // The first beat is the middle of three events, so after loading firstBeat must be 1
        // rather than the list's start.
        BeatEvent first = new BeatEvent(500L);
        first.setFirstBeat(true);
        cache.setBeatEvents(new ArrayList<>(List.of(new BeatEvent(20L), first, new BeatEvent(980L))));
        return cache;
    }

    @Test
    void aSavedCacheLoadsWithItsWaveformAndBeats() {
        WaveformCache cache = filledCache(64);
        // Saved for length 1234 and deck 1; the same pair is used to load it back.
        assertTrue(cache.save(track, 1234L, 1));

        WaveformCache loaded = WaveformCache.load(track, 1234L, 1);
        assertNotNull(loaded);
        assertEquals(64, loaded.getWidth());
        assertTrue(loaded.isCalculated(63));
        // waveform is a field reached from the same package, and the arrays must match element for
        // element.
        assertArrayEquals(cache.waveform, loaded.waveform);
        assertEquals(3, loaded.beatEvents.size());
        // firstBeat indexes the event flagged as first, whose key-down time is 500.
        assertEquals(500L, loaded.beatEvents.get(loaded.firstBeat).getKeyDown());
        assertTrue(loaded.beatEvents.get(1).isFirstBeat());
    }

    @Test
    void aCacheOfAnotherLengthIsNotUsedAndAPartWaveformIsNotStored() {
        assertTrue(filledCache(10).save(track, 1234L, 1));

        // Any length other than the saved 1234 gives null.
        assertNull(WaveformCache.load(track, 999L, 1));
        // The File overload finds the same cache. With only 10 of 64 columns calculated the
        // waveform is dropped, so the width is 0, but the three beats are kept.
        WaveformCache loaded = WaveformCache.load(new File(track), 1234L, 1);
        assertEquals(0, loaded.getWidth());
        assertEquals(3, loaded.beatEvents.size());
    }

    @Test
    void theDumpDrawsEachColumnOfTheTrackOnce() throws Exception {
        assertTrue(filledCache(64).save(track, 1234L, 1));
        // Runs WaveformCache's main in a new JVM from the same Java home, with this JVM's
        // arguments and class path.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), WaveformCache.class.getName()));
        // The child runs in the cache folder and must exit with 0; its combined output goes to
        // dump.log.
        assertEquals(0, new ProcessBuilder(command).directory(dir.resolve("cache").toFile())
                .redirectErrorStream(true).redirectOutput(dir.resolve("dump.log").toFile()).start().waitFor());

        // column x holds minimum -x and maximum x: red from row 128 - x down to 128 + x
        BufferedImage png = ImageIO.read(dir.resolve("cache").resolve("track.mp3.png").toFile());
        // Column 0 is skipped because its minimum and maximum are both 0. Each other column must
        // be red above 0x80 at row 128 - x and below it one row higher.
        assertEquals(64, png.getWidth());
        for (int x = 1; x < 64; x++) {
            assertTrue((png.getRGB(x, 128 - x) >> 16 & 0xFF) > 0x80, "top of column " + x);
            assertTrue((png.getRGB(x, 127 - x) >> 16 & 0xFF) < 0x80, "above column " + x);
        }
    }

    @Test
    void theDumpPassesOverACacheSavedBeforeItsWaveformWasComplete() throws Exception {
        // A second track saved with only 10 columns sits beside the full one; the dump must still
        // exit with 0 and write the full track's image.
        assertTrue(filledCache(10).save(Files.writeString(dir.resolve("part.mp3"), "audio").toString(), 1234L, 1));
        assertTrue(filledCache(64).save(track, 1234L, 1));
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), WaveformCache.class.getName()));
        assertEquals(0, new ProcessBuilder(command).directory(dir.resolve("cache").toFile())
                .redirectErrorStream(true).redirectOutput(dir.resolve("dump.log").toFile()).start().waitFor());
        assertTrue(Files.exists(dir.resolve("cache").resolve("track.mp3.png")));
    }

    @Test
    void anotherDecksCacheOfTheSameTrackIsUsed() {
        assertTrue(filledCache(64).save(track, 1234L, 1));

        // Saved by deck 1 and loaded by deck 2, so the deck number does not keep the cache from
        // being found.
        WaveformCache loaded = WaveformCache.load(track, 1234L, 2);
        assertNotNull(loaded);
        assertEquals(64, loaded.getWidth());
    }
}
