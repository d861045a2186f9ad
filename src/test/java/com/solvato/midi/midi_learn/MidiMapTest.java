/*
 * Writes small MIDI learn maps as XML into a temporary directory, loads them with MidiMap.load,
 * and looks incoming short messages up in the input list. The tests cover note and control
 * matching, ignored data2 values, comma lists and formulas in data1, and a save and reload round
 * trip. They also cover the relative step of a knob in absolute-to-relative mode and a conditional
 * action that holds nothing.
 */
package com.solvato.midi.midi_learn;

import static org.junit.jupiter.api.Assertions.*;

import com.solvato.midi.midi_learn.actions.ConditionChangeAction;
import com.solvato.midi.midi_learn.actions.ConditionalAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.messages.MessageHistoryManager;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.sound.midi.ShortMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A MIDI learn map loaded from its XML, as MidiDeviceObject loads it and MidiInputDevice looks messages up. */
class MidiMapTest {

    @TempDir
    Path dir;

    private File map(String data1) throws Exception {
        // Two entries. The first is a note-on (command 144) on the given data1 that ignores
        // velocity 0 and plays deck 1. The second is a control change (176) with no data1,
        // expected to match any controller, that cues deck 2.
        return mapOf("<midiinput channel=\"0\" command=\"144\" data1=\"" + data1 + "\" ignoredData2=\"0\">"
                + "<simpleaction actionID=\"sp.play\" playerID=\"1\"/></midiinput>\n"
                + "<midiinput channel=\"0\" command=\"176\"><simpleaction actionID=\"sp.cue\" playerID=\"2\"/></midiinput>\n");
    }

    private File mapOf(String inputs) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<midimap><midiinputmap>\n" + inputs
                + "</midiinputmap><midioutputmap/></midimap>\n";
        // Every map goes to the same file name; the directory is new for each test, so tests do
        // not share the file.
        File f = dir.resolve("test.midimap").toFile();
        Files.writeString(f.toPath(), xml);
        return f;
    }

    private static List<MidiMessageObject_IN> find(MidiMap m, int command, int data1, int data2) throws Exception {
        // Wraps the short message as an incoming message object, the form the input list lookup
        // takes.
        return m.getMidiMessageObjectFromInputList(
                MidiMessageObject_IN.createMidiMessageObject_IN(new ShortMessage(command, 0, data1, data2)));
    }

    private static List<String> ids(MidiMap m) {
        // Lists each input as "actionId/player" in file order, so a reloaded map can be compared
        // entry by entry.
        return m.getMidiInputList().stream().map(i -> i.getAction().getId() + "/" + i.getAction().getPlayerID())
                .collect(Collectors.toList());
    }

    @Test
    void noteFindsItsActionAndMapSurvivesSaveAndLoad() throws Exception {
        MidiMap m = MidiMap.load(map("36"));
        List<MidiMessageObject_IN> hits = find(m, ShortMessage.NOTE_ON, 36, 127);
        assertEquals(1, hits.size());
        assertEquals("sp.play", hits.get(0).getActionID());
        assertEquals(1, hits.get(0).getAction().getPlayerID());

        File saved = dir.resolve("saved.midimap").toFile();
        // Saving to a second file and loading that one tests the writer as well as the reader.
        m.save(saved);
        MidiMap again = MidiMap.load(saved);
        assertEquals(List.of("sp.play/1", "sp.cue/2"), ids(again));
        assertEquals("sp.play", find(again, ShortMessage.NOTE_ON, 36, 127).get(0).getActionID());
    }

    @Test
    void channelAndCommandMatchAnyControlIgnoredData2AndOtherNotesMatchNothing() throws Exception {
        MidiMap m = MidiMap.load(map("36, 37"));
        // Controller 7 is named nowhere in the map, yet the control-change entry without data1
        // picks it up.
        List<MidiMessageObject_IN> cc = find(m, ShortMessage.CONTROL_CHANGE, 7, 100);
        assertEquals(List.of("sp.cue"), cc.stream().map(MidiMessageObject_IN::getActionID).collect(Collectors.toList()));
        assertTrue(find(m, ShortMessage.NOTE_ON, 36, 0).isEmpty(), "velocity 0 is in ignoredData2");
        assertEquals(1, find(m, ShortMessage.NOTE_ON, 36, 90).size(), "\"36, 37\" maps note 36");
        assertEquals(1, find(m, ShortMessage.NOTE_ON, 37, 90).size(), "\"36, 37\" maps note 37");
        // Note 38 is outside the "36, 37" list, so no entry matches.
        assertTrue(find(m, ShortMessage.NOTE_ON, 38, 90).isEmpty());
    }

    @Test
    void listedControlsAreSplitAfterAnEarlierCommaInAnotherAttribute() throws Exception {
        // The first entry's ignoredData2 list puts a comma in the file before the second entry's
        // data1 list; both listed notes must still match.
        MidiMap m = MidiMap.load(mapOf("<midiinput channel=\"0\" command=\"176\" data1=\"7\" ignoredData2=\"0,127\">"
                + "<simpleaction actionID=\"sp.cue\" playerID=\"2\"/></midiinput>\n"
                + "<midiinput channel=\"0\" command=\"144\" data1=\"36, 37\">"
                + "<simpleaction actionID=\"sp.play\" playerID=\"1\"/></midiinput>\n"));
        assertEquals(1, find(m, ShortMessage.NOTE_ON, 36, 90).size());
        assertEquals(1, find(m, ShortMessage.NOTE_ON, 37, 90).size());
    }

    @Test
    void knobTurnedOneStepInAbsoluteToRelativeModeGivesOneRelativeStep() throws Exception {
        // One step of 128 in the shifted value: 1/126 in the older scaling, 1 in the new version.
        for (boolean newVersion : new boolean[] {false, true}) {
            // Each pass uses its own action id and version setting, while the message history is
            // one shared singleton.
            SimpleAction knob = new SimpleAction("test.knob." + newVersion);
            knob.setNewVersion(newVersion);
            MidiMessageObject_IN turned = null;
            // Data2 64 then 65 is one step up; both messages go into the history, and the relative
            // value is read from the second.
            for (int data2 : new int[] {64, 65}) {
                turned = MidiMessageObject_IN.createMidiMessageObject_IN(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 7, data2));
                turned.setAction(knob);
                turned.setAbsoluteToRelative(true);
                MessageHistoryManager.getInstance().addMessage(turned);
            }
            assertEquals(newVersion ? 1.0 : 1.0 / 126, turned.getNormalizedValueRelative(), 1e-9);
        }
    }

    @Test
    void formulaGivesTheWholeNumberOfItsResult() throws Exception {
        // The formula is worked out per message: command 144 minus 108 gives 36, so note 36
        // matches and note 37 does not.
        MidiMap m = MidiMap.load(map("{@command}-108"));
        assertEquals(1, find(m, ShortMessage.NOTE_ON, 36, 90).size());
        assertTrue(find(m, ShortMessage.NOTE_ON, 37, 90).isEmpty());
    }

    @Test
    void conditionalEntryWithoutActionsIgnoresItsControl() {
        // The map editor saves a conditional entry even when no action was added to it.
        ConditionalAction empty = new ConditionalAction(new ConditionChangeAction("test.switch", 2));
        // Must not throw even though the conditional action holds no actions to run.
        assertDoesNotThrow(() -> empty.actionPerformed(1, 0.5, 0, 0));
    }
}
