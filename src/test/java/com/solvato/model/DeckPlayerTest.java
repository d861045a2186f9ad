/*
 * Starts the audio engine once with the stored audio preferences, creates one player through
 * PlayerManager and loads a small file into it. The tests then run pitch, loop, play and cue calls
 * on that player. All tests share the static player, so each must leave it in a state the others
 * can start from; the pitch test ends back at 100 with pitch on.
 */
package com.solvato.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.AsioDriverPreference;
import com.solvato.preferences.SystemPreferences;

/**
 * A deck's player over the engine stand-in, started as the start starts the engine and created by
 * PlayerManager as the decks create theirs, then called as the deck buttons call it.
 */
class DeckPlayerTest {

    @TempDir
    static Path dir;

    static PlayerFmod4 player;

    @BeforeAll
    static void engineAndDeck() throws Exception {
        SystemPreferences prefs = SystemPreferences.getInstance();
        // The engine start must return 1. The ASIO driver is resolved from the preferences before
        // this call, as the program's start does it.
        assertEquals(1L, PlayerFmod4.initAudioEngine(prefs.audio_getSoundSystem(), prefs.audio_getMixerQuality(),
                prefs.audio_getTimeStretchingQuality(), prefs.audio_getFrequency(),
                AsioDriverPreference.resolveBeforeEngineStart(prefs), prefs.audio_getOutputLatency(), prefs.audio_getInputLatency()));
        player = PlayerManager.getInstance().createPlayer(3);
        // The file holds only a few bytes of text under an mp3 name; the first test expects the
        // player to keep its path.
        player.loadFile(Files.writeString(dir.resolve("track.mp3"), "audio").toFile());
    }

    @Test
    void aLoadedTrackIsPitchedAndBentWithinTheEnginesRange() {
        assertEquals(dir.resolve("track.mp3").toString(), player.getFilename());
        player.pitch(104.5);
        assertEquals(104.5, player.getPitchLevel());
        // the bend buttons bend the kept pitch, held to 0..200 %
        player.pitchBendUp(0.3);
        // 104.5 plus a 0.3 bend gives 104.8, compared with a tolerance because the sum is floating
        // point.
        assertEquals(104.8, player.getPitchLevel(), 1e-9);
        player.pitch(199.9);
        player.pitchBendUp(10.0);
        // 199.9 plus 10 would be 209.9; the level is held at the 200 top.
        assertEquals(200.0, player.getPitchLevel());
        player.setPitchOn(false);
        player.pitchBendDown(10.0);
        // With pitch switched off, a bend down of 10 leaves the level at 200.
        assertEquals(200.0, player.getPitchLevel());
        player.setPitchOn(true);
        // Puts pitch back on at 100 for the other tests sharing the player.
        player.pitch(100.0);
    }

    @Test
    void loopInAndOutAreKeptAsAPair() {
        assertTrue(player.setLoopIn(1500));
        assertEquals(1500, player.getLoopIn());
        assertTrue(player.setLoopOut(4500));
        assertEquals(1500, player.getLoopIn());
        assertEquals(4500, player.getLoopOut());
        // Moving the in point to 2000 after the out point is set keeps the out point at 4500.
        assertTrue(player.setLoopIn(2000));
        assertEquals(4500, player.getLoopOut());
    }

    @Test
    void playPauseAndACueFromTheFrameSearch() {
        player.play();
        assertFalse(player.isPausing());
        // Pause toggles: this call pauses, the next one resumes, and a paused player reports a
        // play duration of 0.
        player.pause();
        assertTrue(player.isPausing());
        assertEquals(0, player.getPlayDuration());
        player.pause();
        assertFalse(player.isPausing());

        // Starting from a cue of -1 lets the later equality show that the cue came from the frame
        // search position.
        player.setCuePoint(-1L);
        player.frameSearchForward(true);
        assertTrue(player.isFrameSearching());
        player.setCuePointFromFrameSearch();
        assertEquals(player.getTime(), player.getCuePoint());
        player.frameSearchOff();
        assertFalse(player.isFrameSearching());
        player.stop();
        assertTrue(player.isPausing());
    }
}
