/*
 * Renders BufferedImage cell values as an image scaled to the cell width; for any other value no
 * image is drawn.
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

public class CoverRenderer extends DefaultTableCellRenderer {
	
	private BufferedImage img;
	private Rectangle cellRect;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		if (value != null && value instanceof BufferedImage) {
			img = (BufferedImage)value;
			// The cell rectangle is saved because paintComponent runs later and gets only a
			// Graphics to size the image from.
			cellRect = table.getCellRect(row, column, true);
			return this;
		}
		img = null;
		return this;

	};
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		if (img == null) return;
		
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// scale to the cell width, keeping the aspect ratio
		int height = img.getHeight() * cellRect.width / img.getWidth();
		// Example: a 200 by 100 image in a 50-pixel-wide cell is drawn 50 by 25 from the top-left
		// corner.
		g2d.drawImage(img, 0, 0, cellRect.width, height, null); 
	};

}
