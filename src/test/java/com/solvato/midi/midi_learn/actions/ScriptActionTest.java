package com.solvato.midi.midi_learn.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;

import javax.sound.midi.ShortMessage;

import org.junit.jupiter.api.Test;

/** A MIDI script action runs its JavaScript with the incoming message bound as "message". */
class ScriptActionTest {

    @Test
    void theScriptSeesTheIncomingMessage() throws Exception {
        MidiMessageObject_IN message = MidiMessageObject_IN.createMidiMessageObject_IN(new ShortMessage(ShortMessage.NOTE_ON, 0, 36, 90));
        ScriptAction action = new ScriptAction();
        action.setScript("message.setIgnoredData2('0'); midiAPI.logMessage('note ' + message.getData1new());");
        action.actionPerformed(1, message);
        assertEquals("0", message.getIgnoredData2());
    }
}
