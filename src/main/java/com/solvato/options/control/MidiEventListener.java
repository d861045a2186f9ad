/*
 * The callback through which MidiLogger hands over each received short MIDI message.
 */
package com.solvato.options.control;

import javax.sound.midi.ShortMessage;

public interface MidiEventListener
{
    public void midiEventReceived( ShortMessage message );
}
