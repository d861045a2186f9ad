/*
 * Event fired with the UploadItem whose upload finished. The item is set once and read back
 * through getUploadItem.
 */
package com.solvato.sharebox.event;

import com.solvato.sharebox.controller.UploadItem;

public class UploadFinishedEvent extends ShareBoxEvent {

    private UploadItem uploadItem;

    public UploadFinishedEvent(UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public UploadItem getUploadItem() {
        return uploadItem;
    }
}
