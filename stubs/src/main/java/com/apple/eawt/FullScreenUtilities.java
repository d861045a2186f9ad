// Stand-in for com.apple.eawt.FullScreenUtilities, a class of Apple's macOS JDK that no registry
// serves. Later JDKs take the same request as the root pane's "apple.awt.fullscreenable"
// client property, which this sets.
package com.apple.eawt;

import java.awt.Window;

import javax.swing.RootPaneContainer;

public final class FullScreenUtilities {

    private FullScreenUtilities() {
    }

    public static void setWindowCanFullScreen(Window window, boolean canFullScreen) {
        if (window instanceof RootPaneContainer) {
            ((RootPaneContainer) window).getRootPane().putClientProperty("apple.awt.fullscreenable", canFullScreen);
        }
    }
}
