/*
 * Menu bar that merges the UMUIManager rendering hints into its Graphics whenever the system
 * preferences report antialiasing on, checked on each paint before standard painting.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JMenuBar;

public class UMJMenuBar extends JMenuBar {
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        if (SystemPreferences.getInstance().isAntialiased()) {
            g2d.addRenderingHints(UMUIManager.getInstance().renderingHints);
        }
        super.paintComponent(g2d);
    }
}
