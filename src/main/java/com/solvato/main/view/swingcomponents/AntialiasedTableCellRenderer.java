/*
 * Table cell renderer that adds the theme's shared rendering hints to the Graphics before normal
 * painting, but only while the antialiasing preference is on.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Allows table renderers to use the static rendering hints
 */
public class AntialiasedTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Paint this component
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // The preference is read on every paint, so changing it takes effect on the next repaint.
        if (AppPreferences.getInstance().isAntialiasing()) {
            g2.addRenderingHints(ThemeManager.getInstance().renderingHints);
        }
        super.paintComponent(g2);
    }
}
