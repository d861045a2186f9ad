/*
 * Scratching quality levels with ids 0 to 4, each with an English and a German label; toString
 * picks one of the two by the default locale.
 */
package com.solvato.model.licence;

import java.util.Locale;

public enum ScratchingQuality
{
    SCRATCHING_QUALITY_LINEAR(0, "Low Quality - Low CPU Usage", "Niedrige Qualität"),

    SCRATCHING_QUALITY_LOW(1, "Default Quality", "Normale Qualität"),

    SCRATCHING_QUALITY_NORMAL(2, "High Quality - High CPU Usage", "Hohe Qualität - hohe Systemauslastung"),

    SCRATCHING_QUALITY_HIGH(3, "Higher Quality - Higher CPU Usage", "Höhere Qualität - höhere Systemauslastung"),

    SCRATCHING_QUALITY_HIGHEST(4, "Highest Quality - Highest CPU Usage", "Höhste Qualität - höchste Systemauslastung");

    private int id;
    private String englishName;
    private String germanName;

    public int getId()
    {
        return id;
    }

    public String getEnglishName()
    {
        return englishName;
    }

    ScratchingQuality(int id, String englishName, String germanName)
    {
        this.id = id;
        this.englishName = englishName;
        this.germanName = germanName;
    }

    @Override
    public String toString()
    {
        // Locale.equals compares language, country and variant, so only a default of plain German
        // ("de") selects the German label; a default of "de_DE" returns the English label.
        if(Locale.getDefault().equals(Locale.GERMAN))
        {
            return this.germanName;
        }
        else
        {
            return this.englishName;
        }
    }
}
