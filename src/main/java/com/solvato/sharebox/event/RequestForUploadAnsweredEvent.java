/*
 * Event carrying an upload item together with a numeric answer code, so a listener can learn how a
 * request to upload that item was answered. Both values can be replaced through setters after
 * construction.
 */
package com.solvato.sharebox.event;

import com.solvato.sharebox.controller.UploadItem;

public class RequestForUploadAnsweredEvent extends ShareBoxEvent {

    private UploadItem uploadItem;
    private long answerCode;

    public RequestForUploadAnsweredEvent(UploadItem uploadItem, long answerCode) {
        this.uploadItem = uploadItem;
        this.answerCode = answerCode;
    }

    public UploadItem getUploadItem() {
        return uploadItem;
    }

    public void setUploadItem(UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public long getAnswerCode() {
        return answerCode;
    }

    public void setAnswerCode(long answerCode) {
        this.answerCode = answerCode;
    }
}
