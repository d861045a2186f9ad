/*
 * Paints striped rows under a tree in the same way: alternating fills and a grid line at each
 * row's top, followed by the basic tree painting.
 */
package com.solvato.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTreeUI;

public class StrippedTreeUI extends BasicTreeUI {
	
	private Color firstRowColor = null;
	private Color secondRowColor = null;
	private Color gridColor = null;
	
	public StrippedTreeUI(Color c1, Color c2, Color gridColor) {
		
		this.firstRowColor = c1;
		this.secondRowColor = c2;
		this.gridColor = gridColor;
		
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		
		int y = 0;
		int rowH = 0;
		int rowCount = tree.getRowCount();
		
		for (int i=0; i < rowCount; i++) {
			
			Rectangle rect = tree.getRowBounds(i);
			
			// Rows without bounds are skipped. Each row's height comes from its own bounds.
			if (rect != null) {
			
				rowH = rect.height;
				
				y = i * rowH;
				
				if (i%2 == 0) {
					g.setColor(firstRowColor);
				} else {
					g.setColor(secondRowColor);
				}
				
				g.fillRect(0, y, c.getWidth(), rowH);
				
				g.setColor(gridColor);
				g.drawLine(0, y, c.getWidth(), y);
				
			}
			
		}
		
		// Drawn last so that nodes and lines appear over the stripes.
		super.paint(g, c);
		
	}
	
}
