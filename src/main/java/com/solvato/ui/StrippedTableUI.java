/*
 * Paints striped rows under a table. Each row gets one of two alternating fill colours and a
 * grid-coloured line along its top, and then the basic table UI draws the cells on top.
 */
package com.solvato.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;

public class StrippedTableUI extends BasicTableUI {
	
	private Color firstRowColor = null;
	private Color secondRowColor = null;
	private Color gridColor = null;
	
	public StrippedTableUI(Color c1, Color c2, Color gridColor) {
		
		this.firstRowColor = c1;
		this.secondRowColor = c2;
		this.gridColor = gridColor;
		
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		
		int y = 0;
		int rowH = 0;
		int rowCount = table.getRowCount();
		
		for (int i=0; i < rowCount; i++) {
			
			rowH = table.getRowHeight(i);
			
			y = i * rowH;
			
			// Even indexes (0, 2, 4) take the first colour.
			if (i%2 == 0) {
				g.setColor(firstRowColor);
			} else {
				g.setColor(secondRowColor);
			}
			
			g.fillRect(0, y, c.getWidth(), rowH);
			
			g.setColor(gridColor);
			g.drawLine(0, y, c.getWidth(), y);
			
		}
		
		super.paint(g, c);
		
	}
	
}
