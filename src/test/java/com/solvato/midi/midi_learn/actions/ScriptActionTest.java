/*
 * Runs a ScriptAction's JavaScript against a note-on message and captures standard output to see
 * what the script logged through midiAPI. The expected line reads data1 36 back from the message,
 * which shows the script saw the bound message object.
 */
package com.solvato.midi.midi_learn.actions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.sound.midi.ShortMessage;

import org.junit.jupiter.api.Test;

/** A MIDI script action runs its JavaScript with the incoming message bound as "message" and the program's API as "midiAPI". */
class ScriptActionTest {

    @Test
    void theScriptReadsTheMessageAndCallsTheMidiApi() throws Exception {
        MidiMessageObject_IN message = MidiMessageObject_IN.createMidiMessageObject_IN(new ShortMessage(ShortMessage.NOTE_ON, 0, 36, 90));
        ScriptAction action = new ScriptAction();
        action.setScript("midiAPI.logMessage('note ' + message.getData1());");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Swapping System.out is global, so the finally block undoes it even if the action throws,
        // leaving later tests' output alone.
        System.setOut(new PrintStream(out, true));
        try {
            action.actionPerformed(1, message);
        } finally {
            System.setOut(stdout);
        }
        // The captured output is passed as the failure message, so a mismatch shows what the
        // script actually printed.
        assertTrue(out.toString().contains("Midi-JavaScript: log: note 36"), out.toString());
    }
}
