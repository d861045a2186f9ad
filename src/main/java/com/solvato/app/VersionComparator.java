package com.solvato.app;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Compares two given versions
 */
public class VersionComparator
{
    private static Logger LOGGER = Logger.getLogger(VersionComparator.class.getName());

    /**
     * compares two given version. Returns a value > 0 if the first version is greater 
     * than the second, returns a value < 0 if the first version is smaller than the second.
     * Returns zero, if both versions are equals.
     * @param v1
     * @param v2
     * @return
     */
    public static int compareVersions(String v1, String v2)
    {
        // Parts are compared as numbers, so "1.10" is greater than "1.9". A missing part counts as
        // 0, so "1.2" equals "1.2.0".
        int compare = 0;

        // The split is on a literal dot. A null version throws NullPointerException.
        String[] v1Split = v1.split("\\.");
        String[] v2Split = v2.split("\\.");

        int length = v1Split.length;
        if (v2Split.length > length)
            length = v2Split.length;

        for (int i = 0; i < length; i++)
        {
            int v1N = 0;
            int v2N = 0;

            // if the current version string have enough parts
            if (v1Split.length > i)
            {
                try
                {
                    v1N = Integer.valueOf(v1Split[i]);    
                }
                catch (NumberFormatException e)
                {
                    // A non-numeric part such as "2b" is logged and counted as 0.
                    LOGGER.log(Level.WARNING, "", e);
                }
            }
            
            if (v2Split.length > i)
            {
                try
                {
                    v2N = Integer.valueOf(v2Split[i]);    
                }
                catch (NumberFormatException e)
                {
                    LOGGER.log(Level.WARNING, "", e);
                }
            }

            if (v1N > v2N)
            {
                compare = +1;
                break;
            }

            if (v1N < v2N)
            {
                compare = -1;
                break;
            }

            compare = 0;
        }

        return compare;
    }
}
