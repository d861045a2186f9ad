/*
 * Swing UI delegate for popup menus, built on the Aqua popup UI. Before each popup is created, it
 * sets a background style and a corner radius on the popup and shifts the popup vertically. After
 * each paint of the popup it asks every menu item to repaint.
 */
package com.solvato.widgets.noteblock;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Popup;
import javax.swing.plaf.ComponentUI;

import org.violetlib.aqua.AquaPopupMenuUI;

public class UMPopupMenuUI extends AquaPopupMenuUI
{
	private static final String POPUP_STYLE = "vibrantMenu";
	private static final int CORNER_RADIUS = 6;

    /**
     * Static factory that Swing's UI lookup calls; it returns a new delegate for each component.
     */
    public static ComponentUI createUI(JComponent c) 
    {
        return new UMPopupMenuUI();
    }
	
    @Override
    public Popup getPopup(JPopupMenu popup, int x, int y) 
    {
    	Component owner = popup.getInvoker();
    	// The client properties must be set before super.getPopup builds the window, because that
    	// is where they are read.
    	popup.putClientProperty("AquaPopup.backgroundStyle", POPUP_STYLE);
    	popup.putClientProperty("AquaPopup.cornerRadius", CORNER_RADIUS);
    	// Submenus open 2 pixels lower and other popups 6 pixels higher; a request at y=100
    	// becomes 102 for a JMenu owner and 94 otherwise.
    	return super.getPopup(popup, x, y + (owner instanceof JMenu ? 2 : -6));
    }

    protected int getContextualMenuStyle(Component owner) 
    {
        return 2;
    }

    public void paint(Graphics g, JComponent c) 
    {
    	super.paint(g, c);
        // schedule a repaint of every menu item shortly after painting the popup
        Component[] comps = popupMenu.getComponents();
        for (Component comp: comps)
        {
        	// Only JMenuItem children are repainted, each within at most 500 ms; other children
        	// such as separators are skipped.
        	if (comp instanceof JMenuItem) ((JMenuItem)comp).repaint(500);
        }
    }
}
