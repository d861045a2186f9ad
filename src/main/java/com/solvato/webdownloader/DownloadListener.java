/*
 * Callbacks that WebDownloader sends: prepareDownload first, then start and progress for each
 * file, then one finish with the combined result.
 */
package com.solvato.webdownloader;

public interface DownloadListener {
    void progressChanged(double percent);
    void downloadStarted(String name);
    void downloadFinished(boolean wasSuccessful);
    void prepareDownload();
}
