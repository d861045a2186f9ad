/*
 * Paints a two-tone horizontal rule across the panel, with fixed padding above and below.
 */
package com.solvato.options;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.solvato.main.view.ThemeManager;

/**
 * separator for options panel
 *
 */
public final class SeparatorPanel extends JPanel {

	/**
	 * constructor
	 * 
	 *
	 */
	public SeparatorPanel() {
		// The empty border reserves 7 pixels above and 5 below, which gives the panel its height
		// in a layout.
		this.setBorder(BorderFactory.createEmptyBorder(7,0,5,0));
	}

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
	protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
    	g.setColor(ThemeManager.lightSteel);
        // A steel line at y=1 and a white one at y=2 run from x=5 to ten pixels short of the
        // width.
        g.drawLine(5, 1, getWidth()-10, 1);
    	g.setColor(Color.white);
        g.drawLine(5, 2, getWidth()-10, 2);
    }

}
