/*
 * Kinds of MIDI map, none, cls or xml, serialized by constant name; fromValue rejects any other
 * string.
 */
package com.solvato.midi.midi_learn;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MidiMapTypes")
@XmlEnum
public enum MidiMapTypes {

    none, cls, xml;

    public String value() {
	return name();
    }

    public static MidiMapTypes fromValue(String v) {
	return valueOf(v);
    }

}
