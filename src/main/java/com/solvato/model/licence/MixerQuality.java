/*
 * Mixer quality levels with ids 0 to 3 and English labels; toString returns the label, so
 * MIXER_QUALITY_NORMAL prints as "Medium (default)".
 */
package com.solvato.model.licence;

public enum MixerQuality
{
    MIXER_QUALITY_LOW(0, "Low"),

    MIXER_QUALITY_NORMAL(1, "Medium (default)"),

    MIXER_QUALITY_HIGH(2, "High"),

    MIXER_QUALITY_HIGHEST(3, "Highest");

    private int id;
    private String englishName;

    public int getId()
    {
        return id;
    }

    public String getEnglishName()
    {
        return englishName;
    }

    MixerQuality(int id, String englishName)
    {
        this.id = id;
        this.englishName = englishName;
    }

    @Override
    public String toString()
    {
        return englishName;
    }
}
