/*
 * Thread that runs a DownloadPanel's blocking download, so the whole download sequence happens off
 * the thread that starts it.
 */
package com.solvato.webdownloader;

final class WebDownloaderPanel$1 extends Thread {
    private DownloadPanel downloadPanel;

    WebDownloaderPanel$1(WebDownloaderPanel webDownloaderPanel, DownloadPanel downloadPanel) {
        this.downloadPanel = downloadPanel;
    }

    @Override
    public void run() {
        downloadPanel.startDownload();
    }
}
