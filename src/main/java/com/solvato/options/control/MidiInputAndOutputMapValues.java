/*
 * Holds the input and output map strings of one entry. toString puts them on two lines, and an
 * unset value prints as "null".
 */
package com.solvato.options.control;

public class MidiInputAndOutputMapValues
{
    public String midiInputMapValue;
    public String midiOutputMapValue;

    @Override
    public String toString()
    {
        return String.format( "%s\n%s", midiInputMapValue, midiOutputMapValue );
    }
}
