package com.solvato.util;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

public final class Registry {

    private static final Logger logger = Logger.getLogger (Registry.class.getName ());

    /**
     * Kept in memory only and lost when the program exits.
     */
    private static final Set<String> registeredClsids = new HashSet<> ();

    private Registry () {
        // Prevent instantiation
    }

    /**
     * Registers a CLSID.
     *
     * 1. Takes the CLSID as a string,
     * 2. Converts it to uppercase,
     * 3. Adds it to an in-memory set (to prevent duplicates).
     */
    public static void registerClsid (String clsid) {
        // Null or empty input is ignored without logging.
        if (clsid == null || clsid.isEmpty ()) {
            return;
        }

        // Upper-casing makes "abc" and "ABC" one entry. It uses the default locale.
        String clsidUpper = clsid.toUpperCase ();

        if (registeredClsids.contains (clsidUpper)) {
            // Already registered in-memory
            return;
        }

        // Add to the in-memory set
        registeredClsids.add (clsidUpper);

        logger.fine ("Registered CLSID: " + clsidUpper);
    }
}
