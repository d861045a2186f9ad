/*
 * Event carrying an upload item and, optionally, the web socket endpoint it relates to, so a
 * listener can act on a request to upload that item. Both values can be replaced through setters.
 */
package com.solvato.sharebox.event;

import com.solvato.sharebox.controller.ShareBoxWebSocketEndPoint_IF;
import com.solvato.sharebox.controller.UploadItem;

public class RequestForUploadEvent extends ShareBoxEvent {

    private UploadItem uploadItem;
    private ShareBoxWebSocketEndPoint_IF shareBoxWebSocketEndPoint;

    public RequestForUploadEvent(UploadItem uploadItem, ShareBoxWebSocketEndPoint_IF shareBoxWebSocketEndPoint) {
        this.uploadItem = uploadItem;
        this.shareBoxWebSocketEndPoint = shareBoxWebSocketEndPoint;
    }

    public ShareBoxWebSocketEndPoint_IF getShareBoxWebSocketEndPoint() {
        return shareBoxWebSocketEndPoint;
    }

    public void setShareBoxWebSocketEndPoint(ShareBoxWebSocketEndPoint_IF shareBoxWebSocketEndPoint) {
        this.shareBoxWebSocketEndPoint = shareBoxWebSocketEndPoint;
    }

    /**
     * With this constructor the endpoint field stays null until setShareBoxWebSocketEndPoint is
     * called, so any listener reading it must allow for null.
     */
    public RequestForUploadEvent(UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public UploadItem getUploadItem() {
        return uploadItem;
    }

    public void setUploadItem(UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }
}
