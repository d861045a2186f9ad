/*
 * Contract of the search dialog plug-in. initialize hands it the download listener and the
 * directory for downloads, search runs a query, and setVisible and toFront show the dialog.
 */
package com.solvato.youtubedownloader.gui.search;

import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;

import net.xeoh.plugins.base.Plugin;

/**
 * The YouTube search dialog that the YouTube downloader plug-in provides; the plug-in manager loads
 * its implementation.
 */
public interface YoutubeSearchDialogInterface extends Plugin {

    void initialize(YoutubeDownloaderListenerProxy listener, String downloadsDirectory);

    void search(String text);

    void setVisible(boolean visible);

    void toFront();
}
