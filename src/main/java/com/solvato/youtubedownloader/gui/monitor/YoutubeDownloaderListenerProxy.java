/*
 * Three callbacks, each given the download task it concerns: one when it starts, one when it
 * changes and one when it finishes.
 */
package com.solvato.youtubedownloader.gui.monitor;

import com.solvato.youtubedownloader.model.YoutubeDownloadTaskProxy;

/**
 * Told of the downloads that the YouTube search dialog starts.
 */
public interface YoutubeDownloaderListenerProxy {

    void downloadStarted(YoutubeDownloadTaskProxy task);

    void downloadChanged(YoutubeDownloadTaskProxy task);

    void downloadFinished(YoutubeDownloadTaskProxy task);
}
