/*
 * Menu that, when the system preferences report antialiasing on, adds the UMUIManager singleton's
 * rendering hints to the Graphics before standard JMenu painting; the preference is read on each
 * paint, so a change applies at the next repaint.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Action;
import javax.swing.JMenu;

public class UMJMenu extends JMenu {

    public UMJMenu() {
        super();
    }

    public UMJMenu(Action a) {
        super(a);
    }

    public UMJMenu(String s) {
        super(s);
    }

    public UMJMenu(String s, boolean b) {
        super(s, b);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        if (SystemPreferences.getInstance().isAntialiased()) {
            g2d.addRenderingHints(UMUIManager.getInstance().renderingHints);
        }
        super.paintComponent(g2d);
    }
}
