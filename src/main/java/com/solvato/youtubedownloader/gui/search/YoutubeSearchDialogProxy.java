/*
 * A Swing panel whose constructor and methods take their arguments but run no statements, so it
 * shows nothing.
 */
package com.solvato.youtubedownloader.gui.search;

import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;

import javax.swing.JPanel;

public class YoutubeSearchDialogProxy extends JPanel {
    public YoutubeSearchDialogProxy(YoutubeDownloaderListenerProxy listenerProxy, String s) {
    }

    public void search(String s) {
    }

    /**
     * Declared here rather than inherited, since JPanel itself has no toFront method.
     */
    public void toFront() {
    }
}
