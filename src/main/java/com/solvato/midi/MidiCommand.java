package com.solvato.midi;

/**
 * This enumeration holds midi command and the human readable name, which is displayed to the users in the UI
 *
 */
public enum MidiCommand {
    /** The control change. */
    CONTROL_CHANGE(176, "Control Change"),

    /** The note on. */
    NOTE_ON(144, "Note On"),

    /** The note of. */
    NOTE_OF(128, "Note Off"),

    /** The pitch bend. */
    PITCH_BEND(224, "Pitch Bend"),

    /** The program change. */
    PROGRAM_CHANGE(192, "Program Change");

    /** The type. */
    public int type;

    /** The name. */
    public String name;

    /**
     * Instantiates a new midi command.
     *
     * @param type the type
     * @param name the name
     */
    private MidiCommand(int type, String name) {
        // type is the status byte for channel 0, the value ShortMessage.getCommand returns, e.g.
        // 176 is 0xB0; name is what the UI shows through toString.
        this.type = type;
        this.name = name;
    }

    /**
     * To string.
     *
     * @return the string
     */
    @Override
    public final String toString() {
        return name;
    }
}
