/*
 * Holds the music checker's options: which file tests to run, the folder to scan, whether already
 * played files are skipped and whether multithreading is used. One lazily built instance is
 * shared. Each setter writes straight to the Preferences node, so a value set by one caller is
 * seen by the next read anywhere in the program.
 */
package com.solvato.musicchecker;

import com.bley.nativeX.Native_HC;

import java.util.prefs.Preferences;

/**
 * Music checker settings kept in the user preferences node com/solvato/um3/filechecker. Each
 * getter reads the stored value at call time and falls back to its given default.
 */
public class MusicCheckerPreferences {

    /**
     * Keys under which each option is stored; renaming one strands the old stored value, and the
     * getter falls back to its default.
     */
    private static final String KEY_TEST_READ_ID3_TAGS="test.readid3tags";
    private static final String KEY_TEST_LOAD="test.load";
    private static final String KEY_TEST_BPM="test.bpm";
    private static final String KEY_TEST_RG="test.rg";
    private static final String KEY_TEST_SILENCE="test.silence";
    private static final String KEY_TEST_SONG_LENGTH="test.songlength";
    private static MusicCheckerPreferences instance;
    private static final String KEY_MUSIC_DIR = "music_dir";
    private static final String KEY_IGNORE_ALREADY_PLAYED = "ignore";
    /**
     * The path is relative to the user root, so each operating system user keeps separate
     * settings; the node is created if it is missing.
     */
    private Preferences preferences = Preferences.userRoot().node("com/solvato/um3/filechecker");
    private	static final String KEY_USE_MULTITHREADING = "use_multithreading";

    /**
     * Returns the one shared instance, building it on the first call.
     */
    public static MusicCheckerPreferences getInstance() {
        if (instance==null) instance = new MusicCheckerPreferences();
        return instance;
    }
    
    private MusicCheckerPreferences() {
    }

    public String getMusicDir() {
        // The default argument is evaluated first, so Native_HC.getMusicDirectory() runs on every
        // call even when a folder is stored.
        return preferences.get(KEY_MUSIC_DIR, Native_HC.getMusicDirectory().getAbsolutePath());
    }

    /**
     * Defaults: ignoring already played files, the load test, the song length test and
     * multithreading are on; the BPM, RG, ID3 tag and silence tests are off until set.
     */
    public boolean isIgnoreAlreadyPlayedFiles() {
        return preferences.getBoolean(KEY_IGNORE_ALREADY_PLAYED, true);
    }

    public boolean isTestBPM() {
        return preferences.getBoolean(KEY_TEST_BPM, false);
    }

    public boolean isTestLoad() {
        return preferences.getBoolean(KEY_TEST_LOAD, true);
    }

    public boolean isTestRG() {
        return preferences.getBoolean(KEY_TEST_RG, false);
    }

    public boolean isTestReadID3Tags() {
        return preferences.getBoolean(KEY_TEST_READ_ID3_TAGS, false);
    }

    public boolean isTestSilence() {
        return preferences.getBoolean(KEY_TEST_SILENCE, false);
    }

    public boolean isTestSongLength() {
        return preferences.getBoolean(KEY_TEST_SONG_LENGTH, true);
    }

    /**
     * Preferences may write changes to its backing store asynchronously, so a value is visible to
     * this program at once but reaches persistent storage later unless the node is flushed.
     */
    public void setIgnoreAlreadyPlayedFiles(boolean ignore) {
        preferences.putBoolean(KEY_IGNORE_ALREADY_PLAYED, ignore);
    }

    public void setMusicDir(String dir) {
        // Preferences.put throws NullPointerException for a null dir and IllegalArgumentException
        // for a value longer than Preferences.MAX_VALUE_LENGTH.
        preferences.put(KEY_MUSIC_DIR, dir);
    }

    public void setTestBPM(boolean on) {
        preferences.putBoolean(KEY_TEST_BPM, on);
    }

    public void setTestLoad(boolean selected) {
        preferences.putBoolean(KEY_TEST_LOAD, selected);
    }

    public void setTestRG(boolean on) {
        preferences.putBoolean(KEY_TEST_RG, on);
    }

    public void setTestReadID3Tags(boolean selected) {
        preferences.putBoolean(KEY_TEST_READ_ID3_TAGS, selected);
    }

    public void setTestSilence(boolean on) {
        preferences.putBoolean(KEY_TEST_SILENCE, on);
    }

    public void setTestSongLength(boolean on) {
        preferences.putBoolean(KEY_TEST_SONG_LENGTH, on);
    }

    public void setUseMultithreading(boolean selected) {
        preferences.putBoolean(KEY_USE_MULTITHREADING, selected);
    }

    /**
     * Multithreading is on by default until it is explicitly turned off.
     */
    public boolean isUseMultithreading() {
        return preferences.getBoolean(KEY_USE_MULTITHREADING, true);
    }
}
