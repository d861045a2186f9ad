/*
 * Each test builds a UMEqualizer with a null argument inside invokeAndWait, so the Swing sliders
 * are touched only on the event thread. An assertion that fails there reaches the test as the
 * InvocationTargetException that invokeAndWait throws.
 */
package com.solvato.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The master equalizer's presets, saved to and loaded from a file as its menu does. */
class UMEqualizerPresetTest {

    @Test
    void aSavedPresetLoadsBackIntoTheBands(@TempDir Path dir) throws Exception {
        File file = dir.resolve("preset.xml").toFile();
        SwingUtilities.invokeAndWait(() -> {
            UMEqualizer eq = new UMEqualizer(null);
            eq.freqSliders.get(0).setValue(eq.freqSliders.get(0).getMinimum());
            eq.freqSliders.get(30).setValue(eq.freqSliders.get(30).getMaximum());
            int first = eq.freqSliders.get(0).getValue();
            int last = eq.freqSliders.get(30).getValue();
            assertTrue(eq.savePreset(file));

            // Reset between save and load, so the values checked afterwards can only have come
            // from the file.
            eq.resetEqualizer();
            assertTrue(eq.loadPreset(file));
            assertEquals(first, eq.freqSliders.get(0).getValue());
            assertEquals(last, eq.freqSliders.get(30).getValue());
        });
    }

    @Test
    void anOldPresetFileLoadsAndOneOfAnotherBandCountIsRefused(@TempDir Path dir) throws Exception {
        String root = "com.solvato.widgets.master.UMEqualizerPreset";
        // Old format: an int array of length 31 with only a0 and a30 given. Band 1 reading back as
        // 0 shows that a missing index loads as 0.
        File old = Files.writeString(dir.resolve("old.xml"),
                "<" + root + "><ArrayOf-int length='31' a0='1000' a30='9000'/></" + root + ">").toFile();
        File tenBands = Files.writeString(dir.resolve("ten.xml"),
                "<" + root + "><bandValues>" + "<int>1</int>".repeat(10) + "</bandValues></" + root + ">").toFile();
        SwingUtilities.invokeAndWait(() -> {
            UMEqualizer eq = new UMEqualizer(null);
            assertTrue(eq.loadPreset(old));
            assertEquals(1000, eq.freqSliders.get(0).getValue());
            assertEquals(0, eq.freqSliders.get(1).getValue());
            assertEquals(9000, eq.freqSliders.get(30).getValue());

            // A file of 10 bands is refused, and the earlier values stay in place.
            assertFalse(eq.loadPreset(tenBands));
            assertEquals(1000, eq.freqSliders.get(0).getValue());
        });
    }

    @Test
    void gainRaisedAndLoweredAgainLeavesABandNearItsLimitWhereItWas() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UMEqualizer eq = new UMEqualizer(null);
            eq.freqSliders.get(30).setValue(9000);
            eq.gainSlider.setValue(2000);
            // 9000 + 2000 would be 11000, but the band shows 10000. Lowering 10000 by 2000 would
            // give 8000, yet the band must come back to 9000.
            assertEquals(10000, eq.freqSliders.get(30).getValue());
            eq.gainSlider.setValue(0);
            assertEquals(9000, eq.freqSliders.get(30).getValue());
        });
    }
}
