/*
 * Marker subtype of MidiAction; MidiInputMap.put accepts only this type.
 */
package com.solvato.midi;

public interface ActionKey extends MidiAction {

}
