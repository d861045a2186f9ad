package com.solvato.midi.hercules.mk1;

import static org.junit.jupiter.api.Assertions.*;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.midi.ShortMessage;
import javax.swing.ActionMap;

import org.junit.jupiter.api.Test;

/**
 * The Hercules DJ Console receiver: a control change from the console finds the deck action in the
 * built-in key map and runs it for the mapped player. The console's own action map needs the decks
 * (and they the library database), so the decks are stood in for by actions that record each call.
 */
class HerculesConsoleMapTest {

    /**
     * Log of runs as "action/player/data2"; JUnit makes a new instance for each test, so every
     * test starts with it empty.
     */
    private final List<String> ran = new ArrayList<>();

    private MidiReceiver_HerculesDJConsole receiver() {
        ActionMap decks = new ActionMap();
        for (MidiActionIds key : new MidiActionIds[] {MidiActionIds.ACTION_SP_PLAY, MidiActionIds.ACTION_SP_CUE,
                MidiActionIds.ACTION_MIXER_EQ_LOW, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE}) {
            decks.put(key, new MidiStrokeAction() {
                @Override
                public void actOnStroke(MidiStroke ms, int playerID) {
                    // The expected strings show each key printing as its constant name.
                    ran.add(key + "/" + playerID + "/" + ms.getData2());
                }
            });
        }
        return new MidiReceiver_HerculesDJConsole() {
            @Override
            public ActionMap getActionMap() {
                return decks;
            }
        };
    }

    private static ShortMessage cc(int control, int value) throws Exception {
        return new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, control, value);
    }

    @Test
    void controlChangeRunsTheMappedDeckAction() throws Exception {
        MidiReceiver_HerculesDJConsole receiver = receiver();
        receiver.send(cc(8, 127), -1);
        receiver.send(cc(2, 127), -1);
        receiver.send(cc(37, 64), -1);
        receiver.send(cc(100, 127), -1);
        // Controls 27 and 28 load the selected file on decks 1 and 2 even with value 0, so a zero
        // value still runs the action.
        receiver.send(cc(27, 0), -1);
        receiver.send(cc(28, 0), -1);
        assertEquals(List.of("ACTION_SP_PLAY/1/127", "ACTION_SP_PLAY/2/127", "ACTION_MIXER_EQ_LOW/1/64",
                "ACTION_SP_LOAD_SELECTED_FILE/1/0", "ACTION_SP_LOAD_SELECTED_FILE/2/0"), ran);
    }

    @Test
    void userMapReplacesTheBuiltInOne() throws Exception {
        MidiReceiver_HerculesDJConsole receiver = receiver();
        Map<MidiStroke, MidiStroke> user = new HashMap<>();
        // This stroke is recorded as player 2. Key and value are the same object, so the
        // receiver's lookup finds this stroke with its action set.
        MidiStroke cue = new MidiStroke(2, 0, ShortMessage.CONTROL_CHANGE, 8);
        cue.setAction(MidiActionIds.ACTION_SP_CUE);
        user.put(cue, cue);
        receiver.setMidiStrokeMap(user);

        receiver.send(cc(8, 127), -1);
        // Control 2 was play for deck 2 in the built-in map. That it runs nothing now shows the
        // user map replaces the built-in one rather than adding to it.
        receiver.send(cc(2, 127), -1);
        assertEquals(List.of("ACTION_SP_CUE/2/127"), ran);
    }
}
