package com.solvato.midi.numark.v7;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.ShortMessage;
import javax.swing.ActionMap;

import org.junit.jupiter.api.Test;

/**
 * The Numark V7 receiver: each deck's controls send on that deck's channel (deck 1 on 0, deck 2 on
 * 1) and reach the deck action for that player. The decks are stood in for by an action that
 * records each call.
 */
class NumarkV7MapTest {

    @Test
    void eachJogwheelTurnsItsOwnDeck() throws Exception {
        List<String> ran = new ArrayList<>();
        ActionMap decks = new ActionMap();
        decks.put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                ran.add("jog/" + playerID + "/" + ms.getData2());
            }
        });
        MidiReceiver_NumarkV7 receiver = new MidiReceiver_NumarkV7() {
            @Override
            public ActionMap getActionMap() {
                return decks;
            }
        };
        // Controller 0 on channel 0 must turn deck 1 with 65, and the same controller on channel 1
        // must turn deck 2 with 63. So the channel alone picks the player, and data2 reaches the
        // action as sent.
        receiver.send(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 0x00, 65), -1);
        receiver.send(new ShortMessage(ShortMessage.CONTROL_CHANGE, 1, 0x00, 63), -1);
        assertEquals(List.of("jog/1/65", "jog/2/63"), ran);
    }
}
