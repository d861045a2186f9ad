/*
 * Pairs a remote file URL with the subdirectory, under the program directory, that receives it.
 */
package com.solvato.webdownloader;

public final class DownloadItem {
    public String url;
    public String localDir;

    public DownloadItem(String url, String localDir) {
        this.url = url;
        this.localDir = localDir;
    }
}
