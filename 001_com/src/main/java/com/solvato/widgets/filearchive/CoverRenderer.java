/*
 * Table cell renderer that draws a BufferedImage cell value scaled to the cell's width with
 * bicubic interpolation, keeping the image's aspect ratio. For any other value, no image is drawn.
 */
package com.solvato.widgets.filearchive;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CoverRenderer extends DefaultTableCellRenderer{
	private BufferedImage image;
	private Rectangle cellRect;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (value != null && value instanceof BufferedImage)
		{
			this.image = (BufferedImage) value;
			// The cell bounds are remembered because paintComponent needs the width and has no
			// access to the table.
			this.cellRect = table.getCellRect(row, column, true);
			return this;
		}
		image = null;
		return this;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics); 
		
		if (image == null)
			return;
		
		Graphics2D g2d = (Graphics2D) graphics; 
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC); 
		
		// Height follows the aspect ratio; a 200×100 image in a 50-pixel-wide cell gives 100 / 200
		// × 50 = 25 pixels.
		int height = (int) ((double) image.getHeight() / image.getWidth() * cellRect.width);
		
		// Draws the image scaled to the cell width, keeping its aspect ratio
		g2d.drawImage(image, 0, 0, cellRect.width, height, null);
	}
	
	
}
