/*
 * A callback for code that must react when the MidiDeviceObject in use changes.
 */
package com.solvato.options.control;

import com.solvato.midi.midi_learn.MidiDeviceObject;

public interface MidiDeviceChangeListener
{
    public void midiDeviceChanged( MidiDeviceObject midiDeviceObject );
}
