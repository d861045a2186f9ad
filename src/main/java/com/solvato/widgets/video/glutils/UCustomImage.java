/*
 * Draws an image as an OpenGL texture inside a component's bounds, tinted by a foreground color
 * and faded by an alpha. The image comes from a URL or a BufferedImage given at construction, and
 * it is turned into a texture only when init runs with a GL2, which must happen before paint draws
 * anything. Color and alpha set earlier are stored and applied in init; when set later, they are
 * pushed straight to the texture.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL2;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Custom GUI-Widget image drawn in OpenGL
 */
public abstract class UCustomImage extends UCustomComponent
{
	/**
	 * Source image, used by init only when no URL was given.
	 */
	private BufferedImage textureImage;
	private URL textureURL;
	private UTexture texture;
	private Color foreground = Color.white;
	/**
	 * When true, paint scales the texture by one factor; when false, it stretches the texture over
	 * the whole canvas.
	 */
	private boolean preserveAspectRatio = true;

	protected UCustomImage(URL imageURL, Canvas parent, boolean enabledOnlyInMixWindow)
	{
		super(parent, enabledOnlyInMixWindow);
		textureURL = imageURL;
	}

	public UCustomImage(URL imageURL, Canvas parent)
	{
		this(imageURL, parent, false);
	}

	public UCustomImage(BufferedImage textureImage, Canvas parent)
	{
		super(parent, false);
		this.textureImage = textureImage;
	}

	@Override
	public void setAlpha(float alpha)
	{
		super.setAlpha(alpha);
		// A texture is absent until init has run; the stored alpha is applied to it in init.
		if (texture != null) texture.setAlpha(alpha);
	}

	public void setPreserveAspectRatio(boolean preserveAspectRatio)
	{
		this.preserveAspectRatio = preserveAspectRatio;
	}

	public URL getTextureURL()
	{
		return textureURL;
	}

	public void setForeground(Color foreground)
	{
		this.foreground = foreground;
		if (texture != null) texture.setColor(foreground);
	}

	/**
	 * A URL takes precedence over an image; with neither, texture stays null and paint draws
	 * nothing.
	 */
	public void init(GL2 gl2)
	{
		if (textureURL != null)
		{
			texture = UTexture.loadTexture(gl2, textureURL, null, null);
		}
		else if (textureImage != null)
		{
			texture = UTexture.loadTextureFromImage(gl2, textureImage, null, null);
		}
		else
		{
			return;
		}

		texture.flipVertical();

		// The component size is set to the texture's pixel size, which paint later uses as the
		// image size for scaling.
		setSize(texture.getWidth(), texture.getHeight());
		if (this.foreground != null) texture.setColor(foreground);
		texture.setAlpha(alpha);

		// flipVertical is called a second time only on the stretch path.
		if (!preserveAspectRatio) texture.flipVertical();
	}

	public UTexture getTexture()
	{
		return texture;
	}

	public void setTexture(UTexture texture)
	{
		this.texture = texture;
	}

	/**
	 * Draws nothing until init or setTexture has supplied a texture.
	 */
	public void paint(GL2 gl2, int canvasWidth, int canvasHeight)
	{
		Rectangle r = getBounds(canvasWidth, canvasHeight);

		if (texture != null)
		{
			// Each 0 to 255 component is mapped to 0 to 1, e.g. a red of 128 becomes 128 / 255 ≈
			// 0.502.
			float redChannel = (float) foreground.getRed() / 255.0F;
			float greenChannel = (float) foreground.getGreen() / 255.0F;
			float blueChannel = (float) foreground.getBlue() / 255.0F;
			float alphaChannel = (float) foreground.getAlpha() / 255.0F;
			gl2.glColor4f(redChannel, greenChannel, blueChannel, alphaChannel);

			if (preserveAspectRatio)
			{
				double imgHeight = this.getHeight();
				double imgWidth = this.getWidth();
				double scaleFactor;

				// The longer side sets the scale, and a square image takes the width branch; e.g.
				// a 200x100 image in bounds 400 wide gives 400 / 200 = 2.
				if (imgHeight > imgWidth)
				{
					double boundsHeight = r.getHeight();
					scaleFactor = boundsHeight / imgHeight;
				}
				else
				{
					double boundsWidth = r.getWidth();
					scaleFactor = boundsWidth / imgWidth;
				}

				double drawXPos = r.getX();
				// Converts a top-left origin to OpenGL's bottom-left one; with a canvas height of
				// 600, r.y of 50, a scale of 2 and an image height of 100, this gives 600 − 50 −
				// 200 = 350.
				double drawYPos = canvasHeight - r.getY() - scaleFactor * imgHeight;
				texture.drawNonBlending(gl2, (float) drawXPos, (float) drawYPos, (float) scaleFactor);
			}
			else
			{
				texture.drawScaled(gl2, canvasWidth, canvasHeight, UTexture.Scale.STRETCH);
			}
		}
	}
}
