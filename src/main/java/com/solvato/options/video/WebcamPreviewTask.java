/*
 * Opens the chosen webcam at VGA size on a worker thread, then in done, when show is set, puts a
 * WebcamPanel for it in the preview box, starts it with a 100 ms repaint timer, and makes it the
 * webcam of the VideoWebcamSupport singleton. When show is false, done hides the settings panel
 * instead. In both cases done runs the caller's task, hides the loading pane, and stores show as
 * the preference and the checkbox state.
 */
package com.solvato.options.video;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamLockException;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.WebcamResolution;
import com.solvato.main.view.swingcomponents.UMLoadingPanel2;
import com.solvato.widgets.video.webcam.VideoWebcamSupport;

import java.util.Objects;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

class WebcamPreviewTask extends SwingWorker {
    private boolean show;
    private Runnable task;
    private Webcam webcam;
    private WebcamConfigPanel owner;

    WebcamPreviewTask(WebcamConfigPanel owner, boolean show, Runnable task, Webcam webcam) {
        super();
        this.show = show;
        this.task = task;
        this.webcam = webcam;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    /**
     * Nothing is opened when show is false or the webcam is null; the view size is set before
     * opening.
     */
    private Void openWebcam() throws Exception {
        if (this.show) {
            WebcamPreviewTask o = this;
            if (this.webcam != null) {
                o.webcam.setViewSize(WebcamResolution.VGA.getSize());
                if (!o.webcam.isOpen()) {
                    try {
                        o.webcam.open();
                    } catch (WebcamLockException e) {
                        o.owner.logger.log(Level.WARNING, "", e);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void done() {
        if (this.show) {
            WebcamPreviewTask o = this;
            WebcamPanel panel = new WebcamPanel(o.webcam, false);
            o.owner.newWebcamPanelBox.removeAll();
            o.owner.newWebcamPanelBox.setVisible(true);
            panel.setFPSDisplayed(true);
            panel.setFPSLimited(true);
            o.owner.newWebcamPanelBox.add(panel);
            o.owner.newWebcamPanelBox.doLayout();
            o.owner.currentWebcamPanel = panel;
            o.owner.currentWebcam = o.webcam;
            if (!o.owner.currentWebcamPanel.isStarted()) {
                o.owner.currentWebcamPanel.start();
                // Each tick queues a repaint only while that panel is still started; after a stop,
                // ticks do nothing.
                o.owner.imagesUpdaterTimer = new Timer(100, event -> {
                    if (o.owner.currentWebcamPanel != null && o.owner.currentWebcamPanel.isStarted()) {
                        SwingUtilities.invokeLater(() -> {
                            o.owner.currentWebcamPanel.repaint();
                        });
                    }
                });
                o.owner.imagesUpdaterTimer.start();
            }
            VideoWebcamSupport support = VideoWebcamSupport.getInstance();
            Webcam previewWebcam = o.webcam;
            if (support.webcam != null) {
                // The listener is taken off the previous webcam so the singleton is never
                // registered on two cameras at once.
                support.webcam.removeWebcamListener(support);
            }
            support.webcam = previewWebcam;
            support.webcam.addWebcamListener(VideoWebcamSupport.getInstance());
        } else {
            this.owner.webcamSettingsPanel.setVisible(false);
        }
        if (this.task != null) {
            // The caller's task runs after the preview is in place and before the loading pane is
            // hidden.
            this.task.run();
        }
        ((UMLoadingPanel2) this.owner.webcamSettingsPanel).showLoadingPane(false);
        this.owner.prefs.setShowWebcam(this.show);
        this.owner.cbShowWebcam.getModel().setSelected(this.show);
    }

    @Override
    protected Object doInBackground() throws Exception {
        return this.openWebcam();
    }
}
