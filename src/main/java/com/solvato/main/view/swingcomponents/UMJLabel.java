/*
 * SwingX label that, when the UIManager flag "um.antialiased" is true, merges the hints held in
 * UMUIManager_AC.renderingHints into its Graphics before the normal label painting runs.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXLabel;

/**
 * UMJLabel.
 *
 */
public class UMJLabel extends JXLabel {

    public UMJLabel() {
        super();
        init();
    }

    public UMJLabel(Icon image) {
        super(image);
        init();
    }

    public UMJLabel(String text) {
        super(text);
        init();
    }

    public UMJLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
        init();
    }

    public UMJLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        init();
    }

    public UMJLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        init();
    }

    private void init() {
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The cast assumes Swing paints with a Graphics2D; UIManager.getBoolean returns false for
        // a missing key, so without the flag the label paints with the existing hints.
        Graphics2D g2d = (Graphics2D) g;
        if (UIManager.getBoolean("um.antialiased")) {
            g2d.addRenderingHints(UMUIManager_AC.renderingHints);
        }
        super.paintComponent(g2d);
    }
}
