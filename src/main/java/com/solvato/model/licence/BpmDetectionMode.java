/*
 * Tempo detection modes with display labels; fromIndex maps a stored number back to a mode.
 */
package com.solvato.model.licence;

public enum BpmDetectionMode
{
    BPM_STANDARD("Intelligent", 0),
    BPM_STRAIGHT("Straight", 1),
    ;

    // Static

    static public BpmDetectionMode fromIndex(int index)
    {
        // Looks up by declaration position, not by the index field, though the two agree for every
        // constant; out-of-range values fall back to BPM_STANDARD.
        if(index < 0 || index >= values().length)
        {
            return BPM_STANDARD;
        }

        return values()[index];
    }

    // Members

    public String label;
    public int index;

    // Init

    BpmDetectionMode(String label, int index)
    {
        this.label = label;
        this.index = index;
    }

    // Utils

    public String toString()
    {
        return label;
    }
}
