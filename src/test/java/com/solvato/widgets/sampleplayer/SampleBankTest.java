/*
 * Covers how the audio sample bank manager moves banks through .usbz archives and how it handles
 * bad input. A real WAV is exported and loaded back into the custom sample bank folder named
 * "samples". Export must not touch files in a folder that has the archive's base name. A truncated
 * bank file must load as the default bank, and a missing archive must give null. An archive whose
 * bank cannot be read must give a result without a file and must leave the default bank's name as
 * it was. Loading writes into the real custom sample bank directory that the preferences name.
 */
package com.solvato.widgets.sampleplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sample banks exported to a .usbz archive and loaded back, through the audio bank manager. */
class SampleBankTest {

    @TempDir
    Path dir;

    @Test
    void exportedBankLoadsBackWithItsSamples() throws Exception {
        File wav = dir.resolve("kick.wav").toFile();
        // The format is 8000 Hz, 8-bit, mono, signed and little-endian, so each frame is one byte.
        // 800 zero bytes make 800 frames, which is 0.1 seconds of silence.
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), format, 800),
                AudioFileFormat.Type.WAVE, wav);
        SampleBank bank = new SampleBank("Live set");
        SampleBankSlot slot = new SampleBankSlot(0);
        slot.setSampleFile(wav);
        slot.setName("Kick");
        bank.getSamples().add(slot);
        // The archive goes into a subfolder, apart from the source WAV.
        File usbz = Files.createDirectories(dir.resolve("banks")).resolve("live.usbz").toFile();

        AudioSampleBankManager manager = AudioSampleBankManager.getInstance();
        assertTrue(manager.exportSampleBank(bank, usbz));
        // "samples" names the custom folder; getCustomSampleBanksDirectory resolves the same name
        // below.
        SBLoadResult loaded = manager.loadCustomSampleBank(usbz, "samples");

        // The loaded name is the archive's base name "live", not the exported "Live set".
        assertEquals("live", loaded.sampleBank.getName());
        SampleBankSlot back = loaded.sampleBank.getSamples().get(0);
        assertEquals("Kick", back.getName());
        File samples = SystemPreferences.getInstance().getCustomSampleBanksDirectory("samples");
        // The sample is expected to have been copied into samples/live/kick.wav, and the slot must
        // point there.
        assertEquals(new File(samples, "live" + File.separator + "kick.wav").getPath(), back.getSampleFile());
        assertTrue(new File(back.getSampleFile()).exists());
    }

    @Test
    void exportBesideAFolderOfTheSameNameLeavesItsFiles() throws Exception {
        // The sample sits in dir/live, the folder whose name matches the base name of the archive
        // dir/live.usbz written next to it.
        File wav = Files.createDirectories(dir.resolve("live")).resolve("kick.wav").toFile();
        Files.write(wav.toPath(), new byte[16]);
        SampleBank bank = new SampleBank("Live set");
        SampleBankSlot slot = new SampleBankSlot(0);
        slot.setSampleFile(wav);
        bank.getSamples().add(slot);

        assertTrue(AudioSampleBankManager.getInstance().exportSampleBank(bank, dir.resolve("live.usbz").toFile()));

        // The export succeeded and the source sample must still be in that folder.
        assertTrue(wav.exists());
    }

    @Test
    void unreadableBankGivesTheDefaultAndMissingArchiveNothing() throws Exception {
        AudioSampleBankManager manager = AudioSampleBankManager.getInstance();
        // The XML is cut off after an open name element, so it cannot be parsed.
        File garbled = Files.writeString(dir.resolve("bad.usb"), "<samplebank><name>").toFile();
        // assertSame compares the name strings by identity, so the bank returned must carry the
        // very name object of the default bank.
        assertSame(manager.getDefaultSampleBank().getName(), manager.loadSampleBank(garbled).getName());
        // A missing archive gives null, not a result object.
        assertNull(manager.loadCustomSampleBank(dir.resolve("none.usbz").toFile(), "samples"));
    }

    @Test
    void archiveWithAnUnreadableBankLeavesTheDefaultBankAsItWas() throws Exception {
        File usbz = dir.resolve("broken.usbz").toFile();
        // The archive holds only a truncated .usb entry, so it opens but its bank cannot be read.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(usbz))) {
            zip.putNextEntry(new ZipEntry("broken.usb"));
            zip.write("<samplebank><name>".getBytes("UTF-8"));
        }
        AudioSampleBankManager manager = AudioSampleBankManager.getInstance();
        // The name is recorded before the load, so any change that the failed load makes to the
        // default bank shows as a different name.
        String defaultName = manager.getDefaultSampleBank().getName();

        SBLoadResult loaded = manager.loadCustomSampleBank(usbz, "samples");

        // A failed bank inside a readable archive still gives a result, but with no file.
        assertNull(loaded.file);
        assertEquals(defaultName, manager.getDefaultSampleBank().getName());
    }
}
