/*
 * Image type enumeration bound to XML by JAXB, which converts to and from the constant name.
 */
package com.solvato.midi.midi_learn;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "MidiMapImageType")
@XmlEnum
public enum MidiMapImageType 
{

    NONE,PNG,JEPG;

    public final String value() 
    {
        return name();
    }

    public static MidiMapImageType fromValue(String v) 
    {
        // Case-sensitive: an unknown name throws IllegalArgumentException.
        return valueOf(v);
    }
    
}
