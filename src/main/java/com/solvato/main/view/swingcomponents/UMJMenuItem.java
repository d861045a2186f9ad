/*
 * Menu item that follows the same antialiasing rule as the menu and menu bar: hints from the
 * UMUIManager singleton are added only while the system preference is on.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class UMJMenuItem extends JMenuItem {

    public UMJMenuItem() {
        super();
    }

    public UMJMenuItem(Action a) {
        super(a);
    }

    public UMJMenuItem(String text) {
        super(text);
    }

    public UMJMenuItem(Icon icon) {
        super(icon);
    }

    public UMJMenuItem(String text, int mnemonic) {
        super(text, mnemonic);
    }

    public UMJMenuItem(String text, Icon icon) {
        super(text, icon);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Hints are added before super.paintComponent so the item's text and icon are drawn with
        // them; the preference is read on every paint.
        Graphics2D g2d = (Graphics2D) g;
        if (SystemPreferences.getInstance().isAntialiased()) {
            g2d.addRenderingHints(UMUIManager.getInstance().renderingHints);
        }
        super.paintComponent(g2d);
    }
}
