/*
 * Lists five MIDI channel-message types, each with its status byte for channel 0 and a label that
 * toString returns.
 */
package com.solvato.midi;

public enum MidiCommand {
    CONTROL_CHANGE(176, "Control Change"),
    NOTE_ON(144, "Note On"),
    NOTE_OF(128, "Note Off"),
    PITCH_BEND(224, "Pitch Bend"),
    PROGRAM_CHANGE(192, "Program Change");
    public int status;
    public String label;
    MidiCommand(int type, String name) {
        status = type;
        label = name;
    }
    public String toString(){
        return label;
    }
}
