package com.solvato.midi;

/**
 * An action that can be bound to a {@link MidiStroke}.
 */
public interface MidiAction {
}
