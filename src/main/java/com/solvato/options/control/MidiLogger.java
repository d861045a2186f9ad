/*
 * Process-wide singleton that relays MIDI short messages to registered listeners. Producers call
 * addMidiEvent, which forwards to fireMidEventReceived. That method calls each listener's
 * midiEventReceived in registration order on the caller's thread. An enabled flag is stored with a
 * getter and setter.
 */
package com.solvato.options.control;

import java.util.ArrayList;

import javax.sound.midi.ShortMessage;

public class MidiLogger {

    private static MidiLogger ourInstance = null;

    private ArrayList<MidiEventListener> listeners = new ArrayList<>();
    private boolean enabled;

    public void addMidiEventListener(MidiEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Removal matches by equals and removes one occurrence; it returns false if the object was
     * never added.
     */
    public boolean removeMidiEventListener(MidiMonitorController midiMonitorController) {
        return listeners.remove(midiMonitorController);
    }

    public void fireMidEventReceived(ShortMessage message) {
        for (MidiEventListener listener : listeners) {
            listener.midiEventReceived(message);
        }
    }

    public void addMidiEvent(ShortMessage message) {
        fireMidEventReceived(message);
    }

    public static MidiLogger getInstance() {
        if (ourInstance == null) {
            ourInstance = new MidiLogger();
        }
        return ourInstance;
    }

    private MidiLogger() {
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
