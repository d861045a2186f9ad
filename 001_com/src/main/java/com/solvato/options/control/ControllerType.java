/*
 * Enumerates five MIDI channel message types, each paired with its display name and the status
 * byte it has on channel zero, and maps a status byte back to its type.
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
	public String toString() {
		// Renders as name plus status byte, e.g. "Note on (144)".
		return String.format("%s (%d)", getName(), getId());
	}

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Only the five channel-zero status bytes match. Any other value returns null, including the
     * same message on another channel, e.g. 145 (Note on, channel 1), so callers must check for
     * null.
     */
    public static ControllerType getFromID(int id) {
        switch (id) {
            case 128:
                return NOTE_OFF;
            case 144:
                return NOTE_ON;
            case 176:
                return CONTROL_CHANGE;
            case 192:
                return PROGRAM_CHANGE;
            case 224:
                return PITCH_BEND;
            default:
                return null;
        }
    }
    
}
