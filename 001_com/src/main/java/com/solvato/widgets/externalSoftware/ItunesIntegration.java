/*
 * Specializes the embedding canvas for windows whose class name is iTunes, paints a yellow
 * background, and answers the availability and running queries with false.
 */
package com.solvato.widgets.externalSoftware;

import java.awt.Color;

/**
 * Embedding test for iTunes.
 */
public class ItunesIntegration extends AbstractWindowsIntegration {
    private static String APP_NAME = "iTunes";

    public ItunesIntegration() {
        super(APP_NAME);
        setBackground(Color.yellow);
    }

    public static boolean isAvailable() {
        return false;
    }

    public boolean isRunning() {
        return false;
    }
}
