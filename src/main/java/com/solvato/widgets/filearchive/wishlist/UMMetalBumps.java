package com.solvato.widgets.filearchive.wishlist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Icon that tiles a cached bump image over its area.
 */
public class UMMetalBumps implements Icon
{	
	static final Color transparent = new Color(0, 0, 0, 0);
	private int			halfWidth;
	private int			halfHeight;
	private Color		topColor;
	private Color		shadowColor;
	private Color		backColor;
	/**
	 * Shared by every instance and only ever appended to, so each distinct configuration and
	 * colour triple keeps one buffer for the life of the program.
	 */
	private static Vector bufferCache = new Vector(); // cache buffers across all instances in static member
	private BumpBuffer	currentBuffer;

	public UMMetalBumps(int width, int height, Color newTopColor, Color newShadowColor, Color newBackColor)
	{
		// The size is stored as halves of the width and height passed.
		this.halfWidth = width / 2;
		this.halfHeight = height / 2;

		this.topColor = newTopColor;
		this.shadowColor = newShadowColor;
		if (newBackColor == null)
		{
			// Must be the shared constant, not an equal colour, because BumpBuffer checks identity
			// to pick a transparent image.
			this.backColor = transparent;
		}
		else
			this.backColor = newBackColor;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		GraphicsConfiguration gc = null;
		if (g instanceof Graphics2D)
			gc = ((Graphics2D) g).getDeviceConfiguration();

		Color top, shadow, back;
		top = this.topColor;
		shadow = this.shadowColor;
		back = this.backColor;

		// The last buffer is reused until the device configuration or colours change. Only then is
		// the cache searched.
		if (this.currentBuffer == null || !this.currentBuffer.matches(gc, top, shadow, back))
		{
			// Start by looking in the cache...
			BumpBuffer newBuffer = null;
			Enumeration e = bufferCache.elements();
			while (e.hasMoreElements())
			{
				BumpBuffer buf = (BumpBuffer) e.nextElement();
				if (buf.matches(gc, top, shadow, back))
				{
					newBuffer = buf;
					break;
				}
			}

			// No cached version available, create a new one.
			if (newBuffer == null)
			{
				newBuffer = new BumpBuffer(gc, this.topColor, this.shadowColor, this.backColor);
				bufferCache.addElement(newBuffer);
			}
			this.currentBuffer = newBuffer;
		}

		// Figure out appropriate sizes for the vertical and horiztontal regions
		int xRegionSize = BumpBuffer.getBufferSize().width;
		int yRegionSize = BumpBuffer.getBufferSize().height;

		// Calculate the end point
		int width = getIconWidth();
		int height = getIconHeight();
		int endX = x + width;
		int endY = y + height;

		// Tile the buffer image over the icon area
		int startX = x;
		// The 64-pixel tile is clipped to the icon area. A 10x10 icon at (x, y) draws source
		// (0,0)-(10,10) once. A 100-wide area would draw 64 and then 36 pixels. The x parameter is
		// reused as the column cursor.
		for (int yPos = y; yPos < endY; yPos += yRegionSize)
		{
			int regionHeight = Math.min(endY - yPos, yRegionSize);
			for (x = startX; x < endX; x += xRegionSize)
			{
				int regionWidth = Math.min(endX - x, xRegionSize);
				g.drawImage(this.currentBuffer.image, x, yPos, x + regionWidth, yPos + regionHeight, 0, 0, regionWidth, regionHeight, null);
			}
		}
	}

	public int getIconWidth()
	{
		return this.halfWidth << 1;
	}

	public int getIconHeight()
	{
		return this.halfHeight << 1;
	}
}
