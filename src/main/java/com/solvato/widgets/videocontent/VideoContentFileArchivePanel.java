/*
 * Empty Swing panel with no components or behaviour of its own.
 */
package com.solvato.widgets.videocontent;

import javax.swing.JPanel;

public class VideoContentFileArchivePanel extends JPanel {

    public VideoContentFileArchivePanel() {
        super();
    }
}
