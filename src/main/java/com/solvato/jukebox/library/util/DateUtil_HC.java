/*
 * Lazily created singleton that formats epoch milliseconds as a short date and time in the default
 * locale. Zero or negative values give an empty string.
 */
package com.solvato.jukebox.library.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateUtil_HC {

    public static DateUtil_HC instance = null;

    public static DateUtil_HC getInstance() {
        if (instance == null) {
            instance = new DateUtil_HC();
        }
        return instance;
    }

    private final DateFormat dateFormatter = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    private DateUtil_HC() {
    }

    public String longToFormattedDate(final long in_long) {
        if (in_long <= 0) {
            return "";
        }
        return dateFormatter.format(in_long);
    }
}
