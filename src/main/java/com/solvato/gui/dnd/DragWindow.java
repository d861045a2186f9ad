/*
 * One shared window, made 70% opaque where the platform allows, that paints a drag image at its
 * top-left corner and sizes itself to that image.
 */
package com.solvato.gui.dnd;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JWindow;

import com.solvato.gui.fonts.SwingUtils;

public class DragWindow extends JWindow {

	private Image dndImage;

	public Point dndLocation;

	public Point dndStartPoint;

	private static float opacity = 0.7f;
	
	public static DragWindow instance;
	
	public static DragWindow getInstance() {
		if ( instance == null)
			instance = new DragWindow();
		return instance;
	}

	private DragWindow() {
		SwingUtils.setWindowOpacity(this, opacity);
	}

	public final void setDndImage( Image image){
		this.dndImage = image;
		// A null image keeps the previous size, and paint then draws only the background.
		if (image!=null)
			setSize(image.getWidth(null),image.getHeight(null));
		repaint();
	}

	@Override
	public void paint(Graphics g){
		super.paint(g);

		Graphics2D g2d = (Graphics2D) g;

		// Draw Image
		if (this.dndImage!=null)
			g2d.drawImage(dndImage,0,0,null);
	}
	
	public boolean canImport = false;

}
