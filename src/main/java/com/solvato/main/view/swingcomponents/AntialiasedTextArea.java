package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextArea;

/**
 * Text area that applies the theme's rendering hints when antialiasing is enabled in the
 * preferences.
 */
public final class AntialiasedTextArea extends JTextArea {
    
    /**
     * Create a new text area
     */
    public AntialiasedTextArea() {
    }

    /**
     * Create a new text area
     * @param rows The number of rows
     * @param cols The number of columns
     */
    public AntialiasedTextArea(int rows, int cols) {
        super(rows, cols);
    }
    
    /**
     * Paint this text area
     */
    @Override
    protected final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // Checked on every paint, so a preference change shows on the next repaint. The hints are
        // added before super paints.
        if (AppPreferences.getInstance().isAntialiasing()) {
            g2.addRenderingHints(ThemeManager.getInstance().renderingHints);
        }
        super.paintComponent(g2);
    }    
}
