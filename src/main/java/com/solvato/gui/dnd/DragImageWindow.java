package com.solvato.gui.dnd;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.TransferHandler;

import com.solvato.gui.util.SwingUtil;

/**
 * Translucent window that carries the drag image. It is created on the first getInstance call and
 * reused after that.
 */
public class DragImageWindow extends JWindow {
	private Image dragImage;
	private Point dragLocation;
	private Point dragStartPoint;
	public static float opacity = 0.7f;
	public static DragImageWindow instance;
	
	private boolean canImport = false;
	
	public static DragImageWindow getInstance() {
		if (instance == null) {
			instance = new DragImageWindow();
		}
		return instance;
	}
	
	private DragImageWindow() {

		// opacity is read only here, so changing it later does not affect an existing window.
		SwingUtil.setWindowOpacity(this, opacity);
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
		if (dragImage != null) {
			// The window takes the image's size. A null image keeps the previous size.
			this.setSize(dragImage.getWidth(null),dragImage.getHeight(null));
		}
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

		// Requires dragStartPoint to be set first. For a start x of 50 and a location of (80,
		// 200), the window moves to (30, 201).
		int x = 0 - (dragStartPoint.x - dndLocation.x);
		int y = dndLocation.y;
		y++;
		this.setLocation(x,y);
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
	
	/**
	 * @see java.awt.Container#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g); 
		
		Graphics2D g2d = (Graphics2D) g;
		
		if (dragImage != null) {
			
			g2d.drawImage(dragImage, 0, 0, null);

		}
	}

	/**
	 * @param canImport the canImport to set
	 */
	public void setCanImport(boolean canImport) {
		this.canImport = canImport;
	}

	/**
	 * TransferHandler whose import check only returns the canImport flag.
	 * 
	 */
	private class ImportHandler extends TransferHandler {

		@Override
		public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
			return canImport;
		}
		
	}
}
