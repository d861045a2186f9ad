/*
 * Both tests open MusicCheckerDialog with SolvaTo_GUI.instance set to null and restore it in
 * finally. The first stores each test flag in the preferences and reads the dialog's check boxes.
 * The second types into the directory field and checks that no scan starts until typing stops.
 * Dialog fields are polled from the test thread while the dialog works on its own.
 */
package com.solvato.musicchecker;

import static org.junit.jupiter.api.Assertions.*;

import com.solvato.main.view.SolvaTo_GUI;

import java.io.File;
import java.util.Collection;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The music checker opens with each test's check box as its settings hold it, which is what a check run reads. */
class MusicCheckerPreferencesTest {

    @Test
    void theCheckerOpensWithEachTestAsStored() throws Exception {
        MusicCheckerPreferences prefs = MusicCheckerPreferences.getInstance();
        // The flags alternate false and true, so a box that ignores its setting, or reads another
        // test's setting, gives a mismatch.
        prefs.setTestSongLength(false);
        prefs.setTestSilence(true);
        prefs.setTestRG(false);
        prefs.setTestBPM(true);
        // the checker as it runs on its own: with a main window it takes deck 1's player, and the
        // decks need the library database
        SolvaTo_GUI gui = SolvaTo_GUI.instance;
        SolvaTo_GUI.instance = null;
        MusicCheckerDialog[] dialog = new MusicCheckerDialog[1];
        try {
            SwingUtilities.invokeAndWait(() -> dialog[0] = new MusicCheckerDialog(null));
            // This waits up to 500 rounds of 10 ms for the player to be set before the boxes are
            // read. If it never is, the loop simply ends.
            for (int i = 0; i < 500 && dialog[0].player == null; i++) {
                Thread.sleep(10);
            }
        } finally {
            SolvaTo_GUI.instance = gui;
        }

        assertFalse(dialog[0].cb_calcSongLength.isSelected());
        assertTrue(dialog[0].cb_calcSilence.isSelected());
        assertFalse(dialog[0].cb_calcRG.isSelected());
        assertTrue(dialog[0].cb_calcBPM.isSelected());
        dialog[0].dispose();
    }

    @Test
    void aTypedDirectoryIsScannedOnceTypingPauses(@TempDir File dir) throws Exception {
        File sub = new File(dir, "ab");
        sub.mkdir();
        MusicCheckerPreferences.getInstance().setMusicDir(dir.getAbsolutePath());
        SolvaTo_GUI gui = SolvaTo_GUI.instance;
        SolvaTo_GUI.instance = null;
        MusicCheckerDialog[] dialog = new MusicCheckerDialog[1];
        Collection<?>[] files = new Collection<?>[1];
        try {
            SwingUtilities.invokeAndWait(() -> dialog[0] = new MusicCheckerDialog(null));
            // The first scan of the stored directory is awaited here, up to 100 rounds of 50 ms,
            // so it is not mistaken for the scan of the typed path.
            for (int i = 0; i < 100 && files[0] == null; i++) {
                Thread.sleep(50);
                SwingUtilities.invokeAndWait(() -> files[0] = dialog[0].files);
            }
            // the user types "/ab" after the stored directory, key by key
            SwingUtilities.invokeAndWait(() -> {
                // Clearing files before typing means a non-null value later can only come from a
                // new scan.
                dialog[0].files = null;
                for (char c : "/ab".toCharArray()) {
                    // The caret moves to the end before each character, so the field ends up as
                    // the stored directory followed by "/ab", the sub folder.
                    dialog[0].tf_musicDir.setCaretPosition(dialog[0].tf_musicDir.getText().length());
                    dialog[0].tf_musicDir.replaceSelection(String.valueOf(c));
                }
            });
            // A null result 300 ms after the last key shows the scan is held back. The loop below
            // then waits up to 5 s for it to arrive.
            Thread.sleep(300);
            SwingUtilities.invokeAndWait(() -> files[0] = dialog[0].files);
            assertNull(files[0], "no scan while typing");
            for (int i = 0; i < 100 && files[0] == null; i++) {
                Thread.sleep(50);
                SwingUtilities.invokeAndWait(() -> files[0] = dialog[0].files);
            }
        } finally {
            SolvaTo_GUI.instance = gui;
        }
        assertNotNull(files[0], "one scan once typing paused");
        // The scanned directory must be the typed sub folder, not the stored parent.
        assertEquals(sub, dialog[0].musicDir);
        dialog[0].dispose();
    }
}
