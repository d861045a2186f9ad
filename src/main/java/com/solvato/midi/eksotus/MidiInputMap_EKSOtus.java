/*
 * Key map subclass whose createDefaultMap installs an empty HashMap; the given name reaches the
 * MidiKeymap constructor unchanged.
 */
package com.solvato.midi.eksotus;

import com.solvato.midi.MidiKeymap;

import java.util.HashMap;

/**
 * Key map of the EKS Otus. No default strokes ship for this controller; a user map saved in the
 * MIDI options fills the map (see MidiControllerOldWay).
 */
public class MidiInputMap_EKSOtus extends MidiKeymap {

	public MidiInputMap_EKSOtus(String name) {
		super(name);
	}

	@Override
	protected void createDefaultMap() {
		map = new HashMap<>();
	}
}
