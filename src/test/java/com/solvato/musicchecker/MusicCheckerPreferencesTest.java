/*
 * Stores a mix of on and off values for four checker tests in the MusicCheckerPreferences
 * singleton, opens the checker dialog on the Swing thread, and expects each check box to match.
 * The main window instance is cleared while the dialog opens and restored in the finally block.
 */
package com.solvato.musicchecker;

import static org.junit.jupiter.api.Assertions.*;

import com.solvato.main.view.SolvaTo_GUI;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The music checker opens with each test's check box as its settings hold it, which is what a check run reads. */
class MusicCheckerPreferencesTest {

    @Test
    void theCheckerOpensWithEachTestAsStored() throws Exception {
        MusicCheckerPreferences prefs = MusicCheckerPreferences.getInstance();
        prefs.setTestSongLength(false);
        prefs.setTestSilence(true);
        prefs.setTestRG(false);
        prefs.setTestBPM(true);
        // the checker as it runs on its own: with a main window it takes deck 1's player, and the
        // decks need the library database
        SolvaTo_GUI gui = SolvaTo_GUI.instance;
        SolvaTo_GUI.instance = null;
        // A one-element array lets the lambda on the event thread hand the dialog back to the
        // test.
        MusicCheckerDialog[] dialog = new MusicCheckerDialog[1];
        try {
            SwingUtilities.invokeAndWait(() -> dialog[0] = new MusicCheckerDialog(null));
            // Waits up to 500 × 10 ms, about five seconds, for the dialog's player, which may be
            // set after the constructor returns.
            for (int i = 0; i < 500 && dialog[0].player == null; i++) {
                Thread.sleep(10);
            }
        } finally {
            SolvaTo_GUI.instance = gui;
        }

        // Off, on, off, on, matching the stored values, so a box stuck at one default fails.
        assertFalse(dialog[0].cb_calcSongLength.isSelected());
        assertTrue(dialog[0].cb_calcSilence.isSelected());
        assertFalse(dialog[0].cb_calcRG.isSelected());
        assertTrue(dialog[0].cb_calcBPM.isSelected());
        dialog[0].dispose();
    }
}
