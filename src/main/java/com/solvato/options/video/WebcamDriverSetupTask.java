/*
 * Prepares the local webcam source. On a worker thread it shows the loading pane, stops any
 * running preview, hides the network and live stream panels, and moves the panel's item listener
 * from the old picker to a new one built after the platform driver is set. Windows uses
 * createWindowsDriver, macOS uses NativeDriver, and on other systems a null driver is passed. done
 * then places the picker in the shared chooser cell, previews the selected webcam and hides the
 * loading pane.
 */
package com.solvato.options.video;

import com.github.eduramiba.webcamcapture.drivers.NativeDriver;
import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamDriver;
import com.github.sarxos.webcam.WebcamPicker;
import com.solvato.main.view.swingcomponents.UMLoadingPanel2;
import com.solvato.util.HC_OS;

import java.util.Objects;

import javax.swing.SwingWorker;

class WebcamDriverSetupTask extends SwingWorker {
    private WebcamConfigPanel owner;

    WebcamDriverSetupTask(WebcamConfigPanel owner) {
        super();
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    protected void done() {
        this.owner.webcamOrNetworkcamChooserPanel.add(this.owner.webcamPicker, "cell 0 1, grow, wmin 10, spanx 3");
        this.owner.webcamOrNetworkcamChooserPanel.doLayout();
        this.owner.showSelectedWebcam(true);
        ((UMLoadingPanel2) this.owner.webcamSettingsPanel).showLoadingPane(false);
    }

    @Override
    protected Object doInBackground() throws Exception {
        WebcamDriverSetupTask o = this;
        ((UMLoadingPanel2) o.owner.webcamSettingsPanel).showLoadingPane(true);
        o.owner.stopWebcamPreviewPanel();
        o.owner.networkcamConfigPanel.setVisible(false);
        o.owner.livestreamConfigPanel.setVisible(false);
        if (o.owner.webcamPicker != null) {
            // Detaching the panel from the old picker keeps that picker's selection events from
            // reaching it once a new picker replaces it.
            o.owner.webcamPicker.removeItemListener(o.owner);
        }
        WebcamDriver driver = null;
        if (HC_OS.isWindows()) {
            driver = o.owner.createWindowsDriver();
        } else if (HC_OS.isMacOSX()) {
            driver = new NativeDriver();
            o.owner.logger.info("Using Native Mac Driver");
        }
        Webcam.setDriver(driver);
        o.owner.webcamPicker = new WebcamPicker();
        o.owner.webcamPicker.addItemListener(o.owner);
        return null;
    }
}
