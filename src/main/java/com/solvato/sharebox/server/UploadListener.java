/*
 * Receives the accept or reject answer for a requested upload.
 */
package com.solvato.sharebox.server;

import com.solvato.event.TransferEvent;

public interface UploadListener {

    void onUploadResult(TransferEvent event, int answerCode);
}
