/*
 * Event fired with the UploadItem whose upload started. The item is set once and read back through
 * getUploadItem.
 */
package com.solvato.sharebox.event;

import com.solvato.sharebox.controller.UploadItem;

public class UploadStartedEvent extends ShareBoxEvent {

    private UploadItem uploadItem;

    public UploadStartedEvent(UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public UploadItem getUploadItem() {
        return uploadItem;
    }
}
