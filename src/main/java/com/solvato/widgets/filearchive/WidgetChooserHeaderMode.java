/*
 * Pairs a major and minor header mode value, which toString prints as "major.minor".
 */
package com.solvato.widgets.filearchive;

public class WidgetChooserHeaderMode {
    public int major = WidgetChooser.HEADERMODE_DOUBLE;
    public int minor = 0;

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
