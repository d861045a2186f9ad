/*
 * Text field that adds the theme's shared rendering hints before normal painting when the
 * antialiasing preference is on. The preference is checked again on every paint.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextField;

public final class TextField extends JTextField {

    /**
     * Paint this textfield
     */
    @Override
    protected final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // With the preference off, the field paints with the Graphics as it was passed in.
        if (AppPreferences.getInstance().isAntialiasing()) {
            g2.addRenderingHints(ThemeManager.getInstance().renderingHints);
        }
        super.paintComponent(g2);
    }
    
}
