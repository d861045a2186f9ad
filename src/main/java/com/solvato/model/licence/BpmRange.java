/*
 * Named tempo presets, each with a display label and lower and upper BPM bounds.
 */
package com.solvato.model.licence;

public enum BpmRange
{
    BPM_STANDARD("Standard", 80, 160),
    BPM_TECHNO("Techno", 90, 180),
    BPM_HIPHOP("Hip-Hop", 60, 120),
    BPM_FULL_RANGE("Full range", 0, Short.MAX_VALUE),
    ;

    // Static

    static public BpmRange fromIndex(int index)
    {
        // Out-of-range input falls back to BPM_STANDARD; the lookup uses declaration position.
        if(index < 0 || index >= values().length)
        {
            return BPM_STANDARD;
        }

        return values()[index];
    }

    // Members

    public String label;
    public int minBpm;
    public int maxBpm;

    // Init

    BpmRange(String label, int minBpm, int maxBpm)
    {
        this.label = label;
        this.minBpm = minBpm;
        this.maxBpm = maxBpm;
    }

    // Utils

    public String toString()
    {
        // The full range shows its label alone; every other range shows its bounds, e.g. "Standard
        // (80–160)" with an en dash.
        if(equals(BPM_FULL_RANGE))
        {
            return label;
        }

        return String.format("%s (%d\u2013%d)", label, minBpm, maxBpm);
    }
}
