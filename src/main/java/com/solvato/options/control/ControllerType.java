/*
 * Fixed set of controller message kinds, each with a display name and an integer id; getFromID
 * maps an id back to its constant.
 */
package com.solvato.options.control;

public enum ControllerType {

	CONTROL_CHANGE("Control Change", 176),
	NOTE_ON("Note on", 144),
	NOTE_OFF("Note off", 128),
	PROGRAM_CHANGE("Program Change", 192),
	PITCH_BEND("Pitch Bend", 224);
	
	private String name;
	private int id;
	
	private ControllerType(String name, int id) {
		this.name = name;
		this.id = id;
	}
	
	@Override
	public final String toString() {
		// For example, NOTE_ON prints as "Note on (144)".
		return String.format("%s (%d)", getName(), getId());
	}

	public final String getName() {
		return name;
	}

	public final int getId() {
		return id;
	}
	
	public static ControllerType getFromID(int id) {
		switch (id) {
			case 176:
				return CONTROL_CHANGE;

			case 144:
				return NOTE_ON;

			case 128:
				return NOTE_OFF;

			case 192:
				return PROGRAM_CHANGE;

			case 224:
				return PITCH_BEND;
		}
		
		// Any id other than the five listed, such as 145, gives null, so callers must check the
		// result.
		return null;
	}
}
