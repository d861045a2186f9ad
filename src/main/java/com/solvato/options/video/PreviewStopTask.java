/*
 * Runs the owner panel's stopWebcamPreviewPanel on a SwingWorker background thread, and
 * showWebcamPreviewPanel waits for it to finish before starting the next preview.
 */
package com.solvato.options.video;

import java.util.Objects;

import javax.swing.SwingWorker;

class PreviewStopTask extends SwingWorker {
    private WebcamConfigPanel owner;

    PreviewStopTask(WebcamConfigPanel owner) {
        super();
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    protected Object doInBackground() throws Exception {
        this.owner.stopWebcamPreviewPanel();
        return null;
    }

    @Override
    protected void done() {
    }
}
