/*
 * Checks the Bome translator's key map and display. The map resolves note-on strokes on channels 0
 * and 1 to deck actions for players 1 and 2. The display singleton sends characters as MIDI short
 * messages to whatever receiver it holds, and the test swaps that receiver for one that records
 * each message's second data byte.
 */
package com.solvato.midi.bome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiStroke;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

import org.junit.jupiter.api.Test;

/**
 * The Bome translator's note block (notes 100 to 127, channel 0 for deck 1, channel 1 for deck 2):
 * each note finds the action its button names in the built-in key map.
 */
class BomeKeymapTest {

    @Test
    void loopOutAndPitchDownNotesFindTheirOwnActions() {
        MidiInputMap_BomeMidiTranslater map = new MidiInputMap_BomeMidiTranslater("bome_mt_out");
        // Both channels must give the same actions; only the player differs, and the action helper
        // checks it.
        for (int channel = 0; channel < 2; channel++) {
            assertEquals(MidiActionIds.ACTION_SP_SET_LOOP_IN, action(map, channel, 105));
            assertEquals(MidiActionIds.ACTION_SP_SET_LOOP_OUT, action(map, channel, 106));
            assertEquals(MidiActionIds.ACTION_SP_PITCH_VALUE_UP, action(map, channel, 115));
            assertEquals(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN, action(map, channel, 116));
            // Notes 116 and 118 are both expected to pitch down.
            assertEquals(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN, action(map, channel, 118));
        }
    }

    @Test
    void theDisplayShowsABlankBetweenWords() {
        List<Integer> codes = new ArrayList<>();
        BomeDisplay display = BomeDisplay.getInstance();
        // Replaces the output of the shared singleton; this receiver is not put back after the
        // test.
        display.receiver = new Receiver() {
            @Override
            public void send(MidiMessage message, long timeStamp) {
                // Keeps only data2, which carries the half-character values the assertions
                // compare.
                codes.add(((ShortMessage) message).getData2());
            }

            @Override
            public void close() {
            }
        };
        display.showTopLine(1, "A B");
        // Each character goes out as its high and low half: A = 0x41, blank = 0x20, B = 0x42.
        assertEquals(List.of(4, 1, 2, 0, 4, 2), codes.subList(0, 6));

        // A longer top line is cut at its 12 cells and leaves the bottom line alone.
        codes.clear();
        display.showTopLine(1, "ABCDEFGHIJKLMN");
        // Fourteen characters are cut to 12 cells, and each cell goes out as two halves: 12 × 2 =
        // 24 codes.
        assertEquals(24, codes.size());
    }

    private static Object action(MidiInputMap_BomeMidiTranslater map, int channel, int note) {
        // Looks up a fresh note-on stroke; channel 0 must come back as player 1 and channel 1 as
        // player 2.
        MidiStroke stroke = map.getMidiStroke(new MidiStroke(channel, ShortMessage.NOTE_ON, note));
        assertEquals(channel + 1, stroke.getPlayerID());
        return stroke.getAction();
    }
}
