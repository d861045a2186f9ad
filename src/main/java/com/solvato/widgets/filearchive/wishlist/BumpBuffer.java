/*
 * Draws and holds one 64 by 64 tile of a diagonal dot pattern in a top, a shadow and a background
 * colour, which UMMetalBumps tiles across its icon area. matches lets that shared cache reuse a
 * tile for the same device configuration and colours.
 */
package com.solvato.widgets.filearchive.wishlist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;

class BumpBuffer
{
	/**
	 * Shared by all buffers. The constructor draws with literal 64s, so this Dimension and those
	 * literals must agree.
	 */
	private static Dimension bufferSize = new Dimension(64, 64);
	transient Image		image;
	private Color		topColor;
	private Color		shadowColor;
	private Color		backColor;
	private GraphicsConfiguration graphicsConfiguration;

	public BumpBuffer(GraphicsConfiguration gc, Color aTopColor, Color aShadowColor, Color aBackColor)
	{
		this.graphicsConfiguration = gc;
		this.topColor = aTopColor;
		this.shadowColor = aShadowColor;
		this.backColor = aBackColor;

		if (this.graphicsConfiguration != null)
		{
			// The image is opaque unless the background is the shared transparent constant,
			// compared by reference. In that case a bitmask image keeps the background
			// see-through.
			this.image = this.graphicsConfiguration.createCompatibleImage(64, 64, this.backColor != UMMetalBumps.transparent ? Transparency.OPAQUE : Transparency.BITMASK);
		}
		else
		{
			int colorMap[] = new int[3];
			colorMap[0] = this.backColor.getRGB();
			colorMap[1] = this.topColor.getRGB();
			colorMap[2] = this.shadowColor.getRGB();
			// Palette index 0 is the background, 1 the top colour and 2 the shadow. Index 0 is the
			// transparent pixel only for the transparent background; -1 means there is none.
			IndexColorModel colorModel = new IndexColorModel(8, 3, colorMap, 0, false, this.backColor == UMMetalBumps.transparent ? 0 : -1, DataBuffer.TYPE_BYTE);
			this.image = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_INDEXED, colorModel);
		}

		// Fill the background and draw the bumps.
		Graphics g = this.image.getGraphics();
		g.setColor(this.backColor);
		g.fillRect(0, 0, 64, 64);
		g.setColor(this.topColor);

		// In each 4 by 4 cell, the top colour goes on the diagonal at offsets 0 and 2 and the
		// shadow at 1 and 3. For the cell at x=4, y=8 that gives (4,8) and (6,10), then (5,9) and
		// (7,11).
		for (int x = 0; x < 64; x += 4)
			for (int y = 0; y < 64; y += 4)
			{
				g.drawLine(x, y, x, y);
				g.drawLine(x + 2, y + 2, x + 2, y + 2);
			}
		g.setColor(this.shadowColor);
		for (int x = 0; x < 64; x += 4)
			for (int y = 0; y < 64; y += 4)
			{
				g.drawLine(x + 1, y + 1, x + 1, y + 1);
				g.drawLine(x + 3, y + 3, x + 3, y + 3);
			}
		g.dispose();
	}

	public final boolean matches(GraphicsConfiguration gc, Color aTopColor, Color aShadowColor, Color aBackColor)
	{
		// The configurations must both be null or be equal, and the colours compare by value.
		if (this.graphicsConfiguration != null)
		{
			if (!this.graphicsConfiguration.equals(gc))
			{
				return false;
			}
		}
		else if (gc != null)
		{
			return false;
		}
		if (this.topColor.equals(aTopColor) && this.shadowColor.equals(aShadowColor) && this.backColor.equals(aBackColor))
			return true;
		return false;
	}
        
        public static Dimension getBufferSize()
        {
            return bufferSize;
        }
}
