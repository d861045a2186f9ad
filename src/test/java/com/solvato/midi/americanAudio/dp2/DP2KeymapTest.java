package com.solvato.midi.americanAudio.dp2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiStroke;

import javax.sound.midi.ShortMessage;

import org.junit.jupiter.api.Test;

/**
 * The DP2's built-in key map (channel 0 for deck 1, channel 1 for deck 2): each deck's vinyl/CD
 * button switches its own deck.
 */
class DP2KeymapTest {

    @Test
    void vinylButtonSwitchesItsOwnDeck() {
        MidiInputMap_AmericanAudio_DP2 map = new MidiInputMap_AmericanAudio_DP2("americanaudio_dp2");
        for (int channel = 0; channel < 2; channel++) {
            MidiStroke stroke = map.getMidiStroke(new MidiStroke(channel, ShortMessage.NOTE_ON, 0x34));
            assertEquals(MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE, stroke.getAction());
            assertEquals(channel + 1, stroke.getPlayerID());
        }
    }
}
