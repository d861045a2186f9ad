/*
 * Origins of a position marker, each with a stored index and a label that toString returns.
 */
package com.solvato.model.licence;

public enum MarkerSource
{
    SYSTEM(0, "System"),
    BEAT(1, "Beat"),
    USER(2, "User");

    public int index;
    public String label;

    MarkerSource(int index, String label)
    {
        this.index = index;
        this.label = label;
    }

    static public MarkerSource fromIndex(int index)
    {
        // Out-of-range indexes fall back to SYSTEM; the lookup uses declaration position, which
        // equals each constant's index field.
        if(index < 0 || index >= values().length)
        {
            return SYSTEM;
        }

        return values()[index];
    }

    @Override
    public String toString()
    {
        return label;
    }
}
