/*
 * Writes tags through TagManager into real audio files in a temporary folder, then reads them back
 * into new UMFileArchiveFile rows. It covers artist, title, album and BPM on a WAV, a rating on an
 * MP3 with no tag, and a cover picture. It also checks that a file with no extension opens no tag
 * and that an untagged file's name is split into artist and title. The last test checks that
 * ArrayListDBBacked fetches rows from its reader, awaited through a latch, so that get returns the
 * row asked for.
 */
package com.solvato.widgets.filearchive;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tags of a library track written into the file and read back, as the archive table does. */
class TrackTagsTest {

    @TempDir
    Path dir;

    /**
     * Writes 4410 frames of silence, a tenth of a second at 44.1 kHz, 16-bit signed little-endian
     * stereo. The frame size is 4 bytes, so the array holds 17640 bytes.
     */
    private File wav(String name) throws Exception {
        AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
        byte[] silence = new byte[4410 * format.getFrameSize()];
        File f = dir.resolve(name).toFile();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, 4410),
                AudioFileFormat.Type.WAVE, f);
        return f;
    }

    @Test
    void writtenTagsAreReadBack() throws Exception {
        // The name has the artist - title form, yet the tags written below must win when read
        // back.
        File f = wav("Daft Punk - Around - Live.wav");
        UMFileArchiveFile row = new UMFileArchiveFile(f.getAbsolutePath());
        row.setArtist("DJ Test");
        row.setTitle("Intro");
        row.setAlbum("Warm Up");
        row.setBPM(128);
        assertTrue(TagManager.getInstance().writeTags(row, false));

        // A new row for the same path makes the values come from the file, not from the row
        // written above.
        UMFileArchiveFile read = new UMFileArchiveFile(f.getAbsolutePath());
        assertTrue(TagManager.getInstance().readTags(read));
        assertEquals("DJ Test", read.getArtist());
        assertEquals("Intro", read.getTitle());
        assertEquals("Warm Up", read.getAlbum());
        assertEquals(128.0, read.getBPM(), 0.01);
    }

    @Test
    void ratingOfAnUntaggedMp3IsStoredInTheFile() throws Exception {
        // Silent MPEG-1 Layer III frames, 128 kbit/s at 44.1 kHz (417 bytes each), with no tag.
        byte[] frames = new byte[417 * 40];
        // Each frame starts with the same four header bytes at a 417-byte stride; 40 frames make
        // 16680 bytes, with the rest left zero.
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
            frames[i + 3] = (byte) 0x64;
        }
        File f = Files.write(dir.resolve("untagged.mp3"), frames).toFile();
        UMFileArchiveFile row = new UMFileArchiveFile(f.getAbsolutePath());
        row.setRating(4);
        assertTrue(TagManager.getInstance().writeTags(row, false));

        UMFileArchiveFile read = new UMFileArchiveFile(f.getAbsolutePath());
        assertTrue(TagManager.getInstance().readTags(read));
        // getRating returns an object, so it is compared with an Integer.
        assertEquals(Integer.valueOf(4), read.getRating());
    }

    @Test
    void coverIsStoredInTheFileAndReadBack() throws Exception {
        File f = wav("cover.wav");
        // An 8x6 image with one red corner pixel lets the read image be checked for both size and
        // a pixel.
        BufferedImage cover = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        cover.setRGB(0, 0, 0xFF0000);
        new UMFileArchiveFile(f.getAbsolutePath()).savePicture(cover);

        BufferedImage read = (BufferedImage) new UMFileArchiveFile(f.getAbsolutePath()).getPicture();
        assertNotNull(read);
        assertEquals(8, read.getWidth());
        // The alpha byte is masked off because getRGB returns ARGB.
        assertEquals(0xFF0000, read.getRGB(0, 0) & 0xFFFFFF);
    }

    @Test
    void fileWithoutExtensionOpensNoTag() throws Exception {
        // "Intro" has no extension, so createUMID3Tag returns null even though the file is a valid
        // WAV.
        assertNull(TagManager.getInstance().createUMID3Tag(wav("Intro").getAbsolutePath()));
    }

    @Test
    void untaggedFileTakesArtistAndTitleFromItsName() throws Exception {
        File f = wav("Daft Punk - Around - Live.wav");
        UMFileArchiveFile row = new UMFileArchiveFile(f.getAbsolutePath());

        // The name is split at the first " - ": "Daft Punk" becomes the artist and "Around - Live"
        // the title, without the extension.
        assertTrue(TagManager.getInstance().readTags(row));
        assertEquals("Daft Punk", row.getArtist());
        assertEquals("Around - Live", row.getTitle());
    }

    @Test
    void listReadFromTheDatabaseGivesTheRowAskedForFirst() throws Exception {
        CountDownLatch fetched = new CountDownLatch(1);
        // The reader reports 300 rows and builds rows from to to - 1 on demand. Its latch is
        // released by the first fetch.
        ArrayListDBBacked rows = new ArrayListDBBacked(new FABufferDataReader_IF() {
            public List<UMFileArchiveFile> getFiles(int from, int to) {
                List<UMFileArchiveFile> files = new ArrayList<>();
                for (int i = from; i < to; i++) {
                    UMFileArchiveFile f = new UMFileArchiveFile("/music/" + i + ".mp3");
                    f.setTitle("Row " + i);
                    files.add(f);
                }
                fetched.countDown();
                return files;
            }

            public int getCount() {
                return 300;
            }
        }, null, false, null, null, -1, -1);
        // The fetch happens off the test thread, so the test waits up to 5 s for it before reading
        // a row.
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        // get(5) must return the row titled "Row 5", so list index 5 maps to reader position 5.
        assertEquals("Row 5", ((UMFileArchiveFile) rows.get(5)).getTitle());
    }
}
