package com.solvato.gui.dnd;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

import org.jdesktop.swingx.JXPanel;

/**
 * Transparent panel that draws the drag image shifted by how far the pointer has moved from the
 * start point. Its alpha is DragImageWindow.opacity as it is at construction.
 */
public class DragImagePanel extends JXPanel {
	private Image dragImage;
	private Point dragLocation;
	private Point dragStartPoint;
	
	public DragImagePanel() {
		setOpaque(false);
		setAlpha(DragImageWindow.opacity);
	}
	
	/**
	 * @return the dragImage
	 */
	public Image getDragImage() {
		return dragImage;
	}

	/**
	 * @param dragImage the dragImage to set
	 */
	public void setDragImage(Image dragImage) {
		this.dragImage = dragImage;
		repaint();
	}


	/**
	 * @return the dragLocation
	 */
	public Point getDragLocation() {
		return dragLocation;
	}

	/**
	 * @param dndLocation the dragLocation to set
	 */
	public void setDragLocation(Point dndLocation) {
		this.dragLocation = dndLocation;

		repaint();
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Graphics2D g2d = (Graphics2D) g;
		
		if (dragImage != null &&  dragLocation != null) {
			int x = 0;

			// dragStartPoint must be set before an image and location are present, because it is
			// not null-checked. For a start x of 50 and a location x of 80, the image is drawn at
			// x 30, five pixels above the location's y.
			x = 0 - (dragStartPoint.x - dragLocation.x);
			
			g2d.drawImage(dragImage, x, dragLocation.y-5, null);
			
		}
	}

	/**
	 * @return the dragStartPoint
	 */
	public Point getDragStartPoint() {
		return dragStartPoint;
	}

	/**
	 * @param dndStartPoint the dragStartPoint to set
	 */
	public void setDragStartPoint(Point dndStartPoint) {
		this.dragStartPoint = dndStartPoint;
	}
}
