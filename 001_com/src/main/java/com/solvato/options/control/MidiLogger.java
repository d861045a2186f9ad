/*
 * A process-wide hub that forwards incoming MIDI short messages to registered listeners.
 * addMidiEvent hands each message straight to every listener, in the order they were added, on the
 * caller's thread. The enabled flag is only stored and returned by the methods shown here; none of
 * them checks it.
 */
package com.solvato.options.control;

import java.util.ArrayList;

import javax.sound.midi.ShortMessage;

public class MidiLogger
{

    /**
     * Created lazily on the first getInstance call.
     */
    private static MidiLogger ourInstance = null;

    private ArrayList<MidiEventListener> listeners = new ArrayList<MidiEventListener>(  );
    private boolean enabled;

    public void addMidiEventListener( MidiEventListener listener )
    {
        this.listeners.add( listener );
    }

    public boolean removeMidiEventListener( MidiMonitorController listener )
    {
        // Removes the first listener equal to the argument and reports whether one was found.
        return this.listeners.remove( listener );
    }

    public void fireMidEventReceived( ShortMessage message )
    {
        // The loop runs over the live list, so a listener must not add or remove listeners from
        // inside its callback.
        for( MidiEventListener listener : this.listeners )
        {
            listener.midiEventReceived( message );
        }
    }

    public void addMidiEvent( ShortMessage message )
    {
        fireMidEventReceived( message );
    }

    public static MidiLogger getInstance( )
    {
        if( ourInstance == null )
        {
            ourInstance = new MidiLogger();
        }
        return ourInstance;
    }

    private MidiLogger()
    {
    }

    public boolean getEnabled()
    {
        return this.enabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

}
