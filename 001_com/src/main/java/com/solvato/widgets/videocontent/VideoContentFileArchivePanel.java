/*
 * Swing panel holding a single label that reads "Video Content" and nothing else.
 */
package com.solvato.widgets.videocontent;

import com.solvato.main.view.swingcomponents.UMJLabel;

import javax.swing.JPanel;

public class VideoContentFileArchivePanel extends JPanel {
    // CTOR
    public VideoContentFileArchivePanel() {
        add(new UMJLabel("Video Content"));
    }
}
