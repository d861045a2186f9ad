package com.solvato.app;

import java.util.prefs.Preferences;

/**
 * Preference reads that fall back to the default when the stored value is out of range.
 */
public class Preferences_HC
{

    /**
     * reads an int-preference. If the value was out of the range [min, max], the defaultValue
     * will be returned
     * @param preferences
     * @param key
     * @param defaultValue
     * @param min
     * @param max
     * @return the value in the valid range
     */
    public static int getInt(Preferences preferences, String key, int defaultValue, int min, int max)
    {
        int value = preferences.getInt(key, defaultValue);
        // Bounds are inclusive, and the default itself is not checked. With min 0, max 100 and a
        // stored 150, the default is returned.
        if (value < min || value > max)
            value = defaultValue;
        return value;
    }

    /**
     * reads an double-preference. If the value was out of the range [min, max], the defaultValue
     * will be returned
     * @param preferences
     * @param key
     * @param defaultValue
     * @param min
     * @param max
     * @return the value in the valid range
     */
    public static double getDouble(Preferences preferences, String key, double defaultValue, double min, double max)
    {
        double value = preferences.getDouble(key, defaultValue);
        // A stored NaN fails both comparisons and is returned unchanged.
        if (value < min || value > max)
            value = defaultValue;
        return value;
    }
}
