/*
 * Hosts a new InfoPanelSwingXWSNew in a scrolling window, loads a URL into it and resizes the
 * window to fit the received image. loadUrlInBackground and showDemo both call loadRemoteConent
 * and add a second ready-state listener to the returned request. On LOADED without an exception,
 * that listener reads the panel's content image and passes its size to resizeToContent.
 */
package com.solvato.widgets.advertising;

import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJScrollPane;

import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.http.async.XmlHttpRequest;

public class InfoPopup extends UMJFrame {

    private InfoPanelSwingXWSNew infoPanel;

    /**
     * Here the panel is opaque with a dark grey background, so the message and image appear on a
     * filled area.
     */
    public InfoPopup() {
        setSize(600, 600);
        infoPanel = new InfoPanelSwingXWSNew();
        infoPanel.setOpaque(true);
        infoPanel.setBackground(new Color(50, 50, 50));
        add(new UMJScrollPane(infoPanel));
        pack();
    }

    @Override
    public void setVisible(boolean b) {
        // Recentres the window on screen on every call, whether showing or hiding.
        setLocationRelativeTo(null);
        super.setVisible(b);
    }

    public InfoPanelSwingXWSNew getInfoPanel() {
        return infoPanel;
    }

    /**
     * Adds 10 pixels to each dimension, packs, then caps the height. Example: a window packed to
     * 900 high gives 850 > 790, so its height is set to 740.
     */
    public void resizeToContent(int width, int height) {
        infoPanel.setWholePanelSize(width + 10, height + 10);
        pack();

        int h = 790;
        if (getHeight() - 50 > h) {
            setSize(getWidth(), h - 50);
        }
    }

    /**
     * Opens a popup, loads a fixed demo address and resizes the popup once the image arrives.
     */
    public static void showDemo(String[] args) {
        final InfoPopup infoPopup = new InfoPopup();
        infoPopup.setVisible(true);

        final XmlHttpRequest req = infoPopup.getInfoPanel().loadRemoteConent("http://www.vendor.example/_adv2/test_amazon.php?cmd=details");

        req.addReadyStateChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (AsyncHttpRequest.ReadyState.OPEN != evt.getNewValue() && AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue()) {
                    Exception ex = req.getException();
                    if (ex == null) {
                        Image contentImage = infoPopup.getInfoPanel().getContentImage();
                        if (contentImage != null) {
                            infoPopup.resizeToContent(contentImage.getWidth(null), contentImage.getHeight(null));
                        }
                    }
                }
            }
        });
    }

    /**
     * The background task only starts the request and adds the listener, then returns true at
     * once. The resize happens later, from the listener.
     */
    public SwingWorker loadUrlInBackground(final String url) {
        SwingWorker task = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                final XmlHttpRequest req = infoPanel.loadRemoteConent(url);

                req.addReadyStateChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        if (AsyncHttpRequest.ReadyState.OPEN != evt.getNewValue() && AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue()) {
                            Exception ex = req.getException();
                            if (ex == null) {
                                Image contentImage = infoPanel.getContentImage();
                                if (contentImage != null) {
                                    resizeToContent(contentImage.getWidth(null), contentImage.getHeight(null));
                                }
                            }
                        }
                    }
                });

                return true;
            }
        };
        task.execute();

        return task;
    }
}
