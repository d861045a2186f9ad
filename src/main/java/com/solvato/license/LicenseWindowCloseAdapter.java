/*
 * Passes a window-closing event to LicenseWindow.close, which hides the frame and then disposes
 * both the browser and the frame.
 */
package com.solvato.license;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Objects;

public final class LicenseWindowCloseAdapter extends WindowAdapter {
    private LicenseWindow w;
    public LicenseWindowCloseAdapter(LicenseWindow o) {
        Objects.requireNonNull(o);
        w = o;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        w.close();
    }
}
