/*
 * Kind of MIDI map source, bound to XML by JAXB by constant name.
 */
package com.solvato.midi.midi_learn;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Type der MIDI Map Datei
 */
@XmlType(name = "MidiMapTypes")
@XmlEnum
public enum MidiMapTypes 
{

    /**
     * Keine MIDI Map verfügbar
     */
    none,
    cls,
    /**
     * Map wird als XML Datei bereitgestellt
     */
    xml;

    public final String value() {
        return name();
    }

    /**
     * Case-sensitive, so xml resolves but XML throws IllegalArgumentException.
     */
    public static MidiMapTypes fromValue(String v) {
        return valueOf(v);
    }
}
