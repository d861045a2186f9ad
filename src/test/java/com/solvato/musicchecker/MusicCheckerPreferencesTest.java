package com.solvato.musicchecker;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The music checker keeps each test's check box under its own setting, as its dialog saves and restores them. */
class MusicCheckerPreferencesTest {

    @Test
    void eachTestIsStoredOnItsOwn() {
        MusicCheckerPreferences prefs = MusicCheckerPreferences.getInstance();
        prefs.setTestSongLength(true);
        prefs.setTestSilence(false);
        prefs.setTestRG(true);
        prefs.setTestBPM(false);

        assertTrue(prefs.isTestSongLength());
        assertFalse(prefs.isTestSilence());
        assertTrue(prefs.isTestRG());
        assertFalse(prefs.isTestBPM());
    }
}
