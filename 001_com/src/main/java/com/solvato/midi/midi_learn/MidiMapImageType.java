/*
 * Image formats that a MIDI map may name, serialized by constant name; fromValue throws
 * IllegalArgumentException on unknown names.
 */
package com.solvato.midi.midi_learn;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MidiMapImageType")
@XmlEnum
public enum MidiMapImageType {

    NONE, PNG, JEPG;

    public String value() {
	return name();
    }

    public static MidiMapImageType fromValue(String v) {
	return valueOf(v);
    }

}
