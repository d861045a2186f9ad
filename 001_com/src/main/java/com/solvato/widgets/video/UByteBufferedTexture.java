/*
 * Wraps one GL texture holding a BGR video frame read from a direct byte buffer, and draws it
 * fitted and centred on a canvas. The static create() reuses an existing wrapper when the frame
 * size matches, uploading the new pixels into it, and otherwise releases it and builds a new one,
 * so callers must keep the object it returns. Upload, draw and release synchronize on one lock
 * object, and the GL2 passed in must be current on the calling thread.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GL2GL3;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.solvato.widgets.video.glutils.ByteBuffered.DirectBufferedImage;
import com.solvato.widgets.video.glutils.UOpenGL_HC;

import java.awt.Dimension;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.playernative.gotcha.GVideoImage;

public class UByteBufferedTexture {
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	// source image
	private GVideoImage videoImage = null;	
	private DirectBufferedImage bufferedImage = null;
	private int textureId = -1;
	/**
	 * Upper bound for the power-of-two search in computeTextureSize.
	 */
	private static final Dimension maxVideoSize = new Dimension(1920, 1080);

	private TextureCoords textureCoords = null;
	// texture dimensions
	private Dimension textureDimensions = new Dimension();
	private Dimension imageDimensions = new Dimension();

	private float alpha = 1;
	/**
	 * draw uses only the first three entries; opacity comes from the alpha field instead.
	 */
	private float[] color = new float[4];
	{
		color[0] = color[1] = color[2] = color[3] = 1;
	}
	private final Object lock = new Object();

	/**
	 * No previous texture means a new one; a size change, for example 1280x720 to 1920x1080,
	 * deletes the old GL texture before building the new wrapper.
	 */
	public static UByteBufferedTexture create(GL2 gl, GVideoImage videoSamplerGVideoImage,
			DirectBufferedImage samplerBufferedImage, UByteBufferedTexture videoSamplerTexture) {
		UByteBufferedTexture retTexture = videoSamplerTexture;

		if (retTexture == null)
			retTexture = new UByteBufferedTexture(gl, videoSamplerGVideoImage, samplerBufferedImage);
		else if ((videoSamplerGVideoImage.getEffectiveWidth() != retTexture.getImageWidth())
				|| (videoSamplerGVideoImage.getEffectiveHeight() != retTexture.getImageHeight())) {
			retTexture.release(gl);
			retTexture = new UByteBufferedTexture(gl, videoSamplerGVideoImage, samplerBufferedImage);
		} else
			retTexture.setImage(gl, videoSamplerGVideoImage, samplerBufferedImage);

		return retTexture;
	}

	public static Dimension getMaxVideoSize() {
		return maxVideoSize;
	}

	public int getImageWidth() {
		return imageDimensions.width;
	}

	public int getImageHeight() {
		return imageDimensions.height;
	}

	public int getTextureId() {
		return textureId;
	}

	public ByteBuffer getBuffer() {
		return bufferedImage.getByteBuffer();
	}

	/**
	 * With ratio fixed at 1 the scale is the smaller of the two axis scales, so the whole image
	 * fits. A 1280x720 frame on a 1000x1000 canvas gives scalex 0.78125 and scaley about 1.389, so
	 * scale 0.78125, padx 0 and pady (1000 - 562.5) / 2 = 218.75, a band above and below.
	 */
	public void draw(GL2 gl, int canvasWidth, int canvasHeight, boolean blending) {
		synchronized (lock) {
			Dimension videoSize = getImageDimension();
			if (videoSize == null)
				return;

			// true gives additive blending, false gives normal alpha blending; blending stays
			// enabled after draw in both cases.
			if (blending) {
				gl.glEnable(GL.GL_BLEND);
				gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE);
			} else {
				gl.glEnable(GL.GL_BLEND);
				gl.glBlendFunc(GL.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
			}

			gl.glColor4f(color[0], color[1], color[2], alpha);

			float scalex = canvasWidth / (float) videoSize.width;
			float scaley = canvasHeight / (float) videoSize.height;
			float scaleMin = Math.min(scalex, scaley);
			float scaleMax = Math.max(scalex, scaley);
			float ratio = 1;

			float scale = ratio * scaleMin + (1f - ratio) * scaleMax;

			float padx = (canvasWidth - videoSize.width * scale) * 0.5f;
			float pady = (canvasHeight - videoSize.height * scale) * 0.5f;

			gl.glBindTexture(GL.GL_TEXTURE_2D, getTextureId());

			UOpenGL_HC.drawQuad(gl, padx, pady, canvasWidth - padx, canvasHeight - pady, getTextureCoords(), 0);
		}
	}

	/**
	 * Called by create() only when the size matches, so the existing texture is refilled without
	 * changing its dimensions.
	 */
	private void setImage(GL2 gl, GVideoImage videoSamplerBufferedImage, DirectBufferedImage samplerBufferedImage) {
		videoImage = videoSamplerBufferedImage;
		bufferedImage = samplerBufferedImage;
		if (!upload(gl))
			return;

	}

	public void release(GL2 gl) {
		synchronized (lock) {
			if (textureId >= 0) {
				int[] i = new int[1];
				i[0] = textureId;
				gl.glDeleteTextures(i.length, i, 0);
			}
		}
	}

	/**
	 * The first upload runs while imageDimensions are still 0x0. The frame is sent at its real
	 * size only by the second upload, after setImageSize has set the sizes. If the first upload
	 * fails, the constructor stops before texture parameters and sizes are set.
	 */
	private UByteBufferedTexture(GL2 gl, GVideoImage videoSamplerBufferedImage,
			DirectBufferedImage samplerBufferedImage) {
		int[] textures = new int[1];
		gl.glGenTextures(textures.length, textures, 0);
		textureId = textures[0];

		videoImage = videoSamplerBufferedImage;
		bufferedImage = samplerBufferedImage;

		if (!upload(gl))
			return;

		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
		int wrap = GL.GL_MIRRORED_REPEAT;
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, wrap);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, wrap);

		setImageSize(videoImage.getEffectiveWidth(), videoImage.getEffectiveHeight());
		upload(gl);
	}

	private boolean upload(GL2 gl) {
		synchronized (lock) {
			if (textureId >= 0) {
				if (getBuffer() != null) {
					gl.glBindTexture(GL.GL_TEXTURE_2D, textureId);
					// When the texture is wider than the image, rows are read at the image's own
					// width; 0 means rows are as wide as the upload width.
					gl.glPixelStorei(GL2.GL_UNPACK_ROW_LENGTH,
							(textureDimensions.width - imageDimensions.width) > 0 ? imageDimensions.width : 0);
					gl.glPixelStorei(GL2.GL_UNPACK_IMAGE_HEIGHT,
							(textureDimensions.height - imageDimensions.height) > 0 ? imageDimensions.height : 0);
					// Picks the largest of 8, 4, 2 or 1 that divides the width in pixels; 1280
					// gives 8 and 1366 gives 2.
					if ((imageDimensions.width & 0x7) == 0)
						gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 8);
					else if ((imageDimensions.width & 0x3) == 0)
						gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 4);
					else if ((imageDimensions.width & 0x1) == 0)
						gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 2);
					else
						gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);

					try {
						int level = 0;
						int internalFormat = GL.GL_RGB;
						int width = textureDimensions.width;
						int height = textureDimensions.height;
						int border = 0;
						int pixelFormat = GL2GL3.GL_BGR;
						int componentType = GL.GL_UNSIGNED_BYTE;

						// The whole textureDimensions area is uploaded as unsigned bytes in BGR
						// order, three bytes per pixel.
						gl.glTexImage2D(GL.GL_TEXTURE_2D, level, internalFormat, width, height, border, pixelFormat,
								componentType, getBuffer());

						float[] lodValue = new float[1];
						gl.glGetTexLevelParameterfv(GL.GL_TEXTURE_2D, level, GL2.GL_TEXTURE_WIDTH, lodValue, 0);

						// A width of 0 read back from level 0 means no image of that size was
						// stored. The sizes are then rounded up to powers of two and the
						// coordinates shrunk to the part the image covers.
						if (lodValue[0] <= 0) {
							// compute true texture dimensions
							computeTextureSize();
							// compute texture coordinates
							updateTextureCoords();
						}

					} catch (Exception ex) {

						// Any exception is logged and reported as false, and both callers then
						// return early.
						logger.log(Level.SEVERE, "copyBufferToTexture failed", ex);
						return false;
					}
				}
			}
			return true;
		}
	}

	/**
	 * Only a real size change resets the texture size to equal the image size, giving full
	 * coordinates from 0 to 1.
	 */
	private void setImageSize(int width, int height) {
		if (imageDimensions.width != width || imageDimensions.height != height) {
			// physical image size
			imageDimensions = new Dimension(width, height);

			textureDimensions = new Dimension(imageDimensions);

			// texture coordinates based on physical and texture dimension
			updateTextureCoords();
		}
	}

	private void updateTextureCoords() {
		logger.info(" resized textureDimensions to " + textureDimensions + " resized imageDimensions to " + imageDimensions);
		// Coordinates cover the fraction of the texture the image fills; a 1000x600 image in a
		// 1024x1024 texture gives 0.9765625 by 0.5859375.
		textureCoords = new TextureCoords(0, 0, imageDimensions.width / (float) textureDimensions.width,
				imageDimensions.height / (float) textureDimensions.height);

	}

	/**
	 * Rounds each side up to the first power of two from 64 that is not below the image side and
	 * not above maxVideoSize. A 1000x600 image gives 1024x1024. A width of 1280 finds no match,
	 * because 2048 exceeds 1920, so that side keeps its old value.
	 */
	private void computeTextureSize() {
		int d = 64;

		for (int i = d; i <= maxVideoSize.width; i *= 2)
			if (i >= imageDimensions.width) {
				textureDimensions.width = i;
				break;
			}

		for (int i = d; i <= maxVideoSize.height; i *= 2)
			if (i >= imageDimensions.height) {
				textureDimensions.height = i;
				break;
			}
	}

	public Dimension getImageDimension() {
		return imageDimensions;
	}

	public TextureCoords getTextureCoords() {
		return textureCoords;
	}
}
