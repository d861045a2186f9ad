/*
 * Event reporting how far an upload has got: it stores the bytes sent so far and derives a
 * progress fraction from the item's file length.
 */
package com.solvato.sharebox.event;

import com.solvato.sharebox.controller.UploadItem;

public class UploadTransferingEvent extends ShareBoxEvent {

    private UploadItem uploadItem;
    private double progress;
    private long noBytesSent;

    public UploadTransferingEvent(UploadItem uploadItem, long noBytesSent) {
        this.uploadItem = uploadItem;
        // Progress is a fraction, not a percentage: 512 bytes sent of a 2048-byte file gives 0.25.
        // The cast to double avoids integer division, which would give 0 until the end. A zero
        // file length gives Infinity or NaN rather than an exception, and progress is not
        // recomputed when the setters change the item or the byte count.
        this.progress = (double) noBytesSent / uploadItem.filelength;
        this.noBytesSent = noBytesSent;
    }

    public UploadItem getUploadItem() {
        return uploadItem;
    }

    public void setUploadItem(UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public long getNoBytesSent() {
        return noBytesSent;
    }

    public void setNoBytesSent(long noBytesSent) {
        this.noBytesSent = noBytesSent;
    }

    @Override
    public String toString() {
        return String.format("%s (%f)",getUploadItem().filename, getProgress());
    }
}
