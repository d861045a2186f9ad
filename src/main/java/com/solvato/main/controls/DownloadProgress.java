/*
 * Plain holder for a download's transferred and total byte counts, stored as doubles, and its
 * remaining time.
 */
package com.solvato.main.controls;

public class DownloadProgress {

    public double bytes;
    public double totalBytes;
    public long remainingTime;

    public DownloadProgress(double bytes, double totalBytes, long remainingTime) {
        this.bytes = bytes;
        this.totalBytes = totalBytes;
        this.remainingTime = remainingTime;
    }
}
