/*
 * Exports a one-slot image bank to an .isbz archive with the image bank manager, then imports it
 * back. The export must leave the slot's own file path untouched. The import must rebuild the bank
 * with the name taken from the archive file, copy the image under the preferences' data directory,
 * and record the bank as the last one for image sampler 1. The import writes to the real data
 * directory and preferences, not only to the temporary folder.
 */
package com.solvato.widgets.imagesampleplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.sampleplayer.ImageSampleBank;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An image sample bank exported to an .isbz archive, leaving the shown bank as it was, and imported
 * back, through the image bank manager.
 */
class ImageSampleBankTest {

    @TempDir
    Path dir;

    @Test
    void exportedImageBankImportsBackWithItsImages() throws Exception {
        // Three arbitrary bytes stand for the image; nothing here decodes it, and only its name
        // and presence after import are checked.
        File png = Files.write(dir.resolve("smile.png"), new byte[] { 1, 2, 3 }).toFile();
        ImageSampleBank bank = new ImageSampleBank("Party");
        ImageSampleBankSlot slot = new ImageSampleBankSlot(0);
        slot.setSampleFile(png);
        slot.setName("Smile");
        bank.getImagesampler().add(slot);
        // The archive goes into a subfolder of the temporary directory, apart from the source
        // image.
        File isbz = Files.createDirectories(dir.resolve("banks")).resolve("party.isbz").toFile();

        ImageSampleBankManager manager = ImageSampleBankManager.getInstance();
        assertTrue(manager.exportImageSampleBank(bank, isbz));
        // Export must not rewrite the slot's path to point into the archive or anywhere else.
        assertEquals(png.getPath(), slot.getSampleFile());
        // "imagesamples" is the folder under the data directory that receives the bank, as the
        // target built below shows.
        ImageSampleBank imported = (ImageSampleBank) manager.importSampleBank(isbz, "imagesamples");

        // The imported name comes from the archive file name "party.isbz" without its extension,
        // not from the exported bank name "Party".
        assertEquals("party", imported.getName());
        ImageSampleBankSlot back = imported.getImagesampler().get(0);
        assertEquals("Smile", back.getName());
        File target = new File(SystemPreferences.getInstance().getUMDataDirectory(), "imagesamples" + File.separator + "party");
        assertEquals(new File(target, "smile.png").getPath(), back.getSampleFile());
        assertTrue(new File(back.getSampleFile()).exists());
        // Importing also stores the bank's .isb file, by absolute path, as the last bank of image
        // sampler 1.
        assertEquals(new File(target, "party.isb").getAbsolutePath(),
                SystemPreferences.getInstance().getImageSamplePlayerLastSampleBank(1));
    }
}
