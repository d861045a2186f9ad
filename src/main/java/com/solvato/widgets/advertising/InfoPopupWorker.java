/*
 * Starts loading remote content for an InfoPopup from a URL, then, once the request reports it has
 * loaded without error, sizes the popup's panel to the fetched image plus a margin and repacks it.
 */
package com.solvato.widgets.advertising;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.http.async.XmlHttpRequest;

class InfoPopupWorker extends SwingWorker {

    private String url;
    final InfoPopup popup;

    InfoPopupWorker(InfoPopup infoPopup, String s) {
        super();
        url = s;
        this.popup = infoPopup;
    }

    @Override
    protected Object doInBackground() throws Exception {
        // The request comes from the panel; resizing happens later in the listener, not here.
        final XmlHttpRequest req = this.popup.umInfoPanel.loadRemoteConent(url);
        req.addReadyStateChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                if (AsyncHttpRequest.ReadyState.OPEN != evt.getNewValue()
                        && AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue()) {
                    // A failed request leaves the popup size unchanged.
                    if (req.getException() == null) {
                        Image contentImage = InfoPopupWorker.this.popup.umInfoPanel.getContentImage();
                        if (contentImage == null) {
                            return;
                        }
                        final InfoPopup popup1 = InfoPopupWorker.this.popup;
                        int width = contentImage.getWidth(null);
                        int height = contentImage.getHeight(null);
                        // Adds 10 pixels to each dimension, so a 300x200 image gives a 310x210
                        // panel.
                        popup1.umInfoPanel.setWholePanelSize(width + 10, height + 10);
                        popup1.pack();
                        // Caps tall popups: a packed height of 900 gives 850 > 790, so the height
                        // becomes 740 and the width stays.
                        if ((popup1.getHeight() - 50) > 790) {
                            popup1.setSize(popup1.getWidth(), 740);
                        }
                    }
                }
            }
        });

        // Returns as soon as the listener is registered, without waiting for the load to finish.
        return Boolean.TRUE;
    }
}
