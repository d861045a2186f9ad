/*
 * Popup menu that paints with the UMUIManager_AC rendering hints when the UIManager flag
 * "um.antialiased" is true. The static block calls JAdaptiveMenuAPI.initAPI once, when the class
 * is first initialized, before any instance is created.
 */
package com.solvato.main.view.swingcomponents;

import com.software4java.javax.swing.jadaptivemenu.JAdaptiveMenuAPI;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * UMJPopupMenu.
 *
 */
public class UMJPopupMenu extends JPopupMenu {
    static {
        JAdaptiveMenuAPI.initAPI("YOUR_LICENSE_ID", "YOUR_LICENSE_KEY");
    }

    public UMJPopupMenu() {
        super();
        init();
    }

    public UMJPopupMenu(String label) {
        super(label);
        init();
    }

    private void init() {
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        if (UIManager.getBoolean("um.antialiased")) {
            g2d.addRenderingHints(UMUIManager_AC.renderingHints);
        }
        super.paintComponent(g2d);
    }
}
