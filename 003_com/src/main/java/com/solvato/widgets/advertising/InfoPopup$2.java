/*
 * Loads remote info content in the background and, once the request finishes without error,
 * resizes the popup to fit the loaded image. doInBackground only starts the request through
 * umInfoPanel.loadRemoteConent, registers a ready-state listener and returns true at once, so the
 * worker completes before the content arrives and all sizing happens later in the listener.
 */
package com.solvato.widgets.advertising;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.http.async.XmlHttpRequest;

class InfoPopup$2 extends SwingWorker {

    private String url;
    final InfoPopup popup;

     InfoPopup$2(final InfoPopup popup, String url) {
        this.url = url;
        this.popup = popup;
    }

    @Override
    protected Object doInBackground() throws Exception {

        final XmlHttpRequest req = popup.umInfoPanel.loadRemoteConent(url);

        req.addReadyStateChangeListener(new PropertyChangeListener() {

            private InfoPopup$2 worker;

             {
                this.worker = InfoPopup$2.this;
            }

            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                if (AsyncHttpRequest.ReadyState.OPEN == evt.getNewValue()) {
                } else if (AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue()) {

                    Exception exception = req.getException();
                    if (exception == null) {

                        Image contentImage = worker.popup.umInfoPanel.getContentImage();

                        if (contentImage != null) {

                            int w = contentImage.getWidth(null);
                            int h = contentImage.getHeight(null);
                            // The panel gets a 10-pixel margin on each axis around the image, for
                            // example a 600x900 image gives a 610x910 panel, and pack then sizes
                            // the frame around it.
                            worker.popup.umInfoPanel.setWholePanelSize(w + 10, h + 10);
                            worker.popup.pack();
                            // The height is clamped only when the packed frame is taller than 840,
                            // for example 900 - 50 = 850 > 790, so the height becomes 740 while
                            // the width is kept.
                            if (worker.popup.getHeight() - 50 > 790) {
                                worker.popup.setSize(worker.popup.getWidth(), 740);
                            }
                        }
                    }
                }
            }
        });

        return Boolean.valueOf(true);
    }
}
