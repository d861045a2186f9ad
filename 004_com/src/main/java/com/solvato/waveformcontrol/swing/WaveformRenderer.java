package com.solvato.waveformcontrol.swing;

import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.util.HC_Java;
import com.solvato.util.HC_OS;
import com.solvato.waveformcontrol.beat.WaveformColors;
import com.solvato.waveformcontrol.beat.WaveformWindow;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A single segment of a waveform image, rendered to an offscreen image and painted onto a WaveformPanel.
 */
public class WaveformRenderer {

	/** Share of the image height covered by the texture of a filled range. */
	private static final double ONE_THIRD = 1.0 / 3;

	/** Counts the instances created. */
	private static int instanceCount = 0;

	/** The controller of this instance. */
	private BeatGridWaveform controller;

	/** The panel where this instance draws its waveform image to. */
	private WaveformPanel panel;

	/** The id used to identify the audio player whose waveform this instance draws. */
	private int playerId;

	/** The colors to use drawing the waveform. */
	private WaveformColors style;

	/** Holds the preprocessed waveform data. */
	private final WaveformWindow waveformBuffer = new WaveformWindow();

	/** The position in audio stream milliseconds this instance displays. */
	private long positionMs;

	/**
	 * The length of the waveform visible in the panel managed by a segment instance on the current zoom.
	 */
	private long windowMs;

	/** The scaling factor that has been applied for drawing the waveform image. */
	private float scaleFactor = 1f;

	/** The image that contains the previously calculated rendering of the waveform. */
	private BufferedImage image;

	/** The graphics of the image we paint on. */
	private Graphics2D graphics;

	/** Cached VolatileImage background fades, one per player. */
	private static VolatileImage[] volatileFades = new VolatileImage[2];

	/** Cached BufferedImage background fades, one per player. */
	private static BufferedImage[] bufferedFades = new BufferedImage[2];

	/** Cached texture for ranges outside the stream. */
	private static TexturePaint normalPaint;

	/** Cached texture for drawing silence within a file's waveform. */
	private static TexturePaint silencePaint;

	/**
	 * Set to false when recalculations will be necessary after repositioning a scroller.
	 */
	private boolean valid = false;

	/**
	 * Set to true when the instance is being calculated or recalculated.
	 */
	private boolean pending = true;

	/** Where {@link #calculate()} reports problems and errors to. */
	private Logger logger = Logger.getLogger(getClass().getName());

	/** Whether background fades are drawn from VolatileImages; set on Mac OS X with Java 1.8 or higher. */
	public static boolean useVolatileFades = false;

	static {
		if (HC_OS.isMacOSX() && HC_Java.isJava18OrHigher()) {
			useVolatileFades = true;
		} else {
			useVolatileFades = false;
		}
	}

	/**
	 * Create a new instance with the given controller.
	 */
	protected WaveformRenderer(BeatGridWaveform controller, WaveformPanel panel, int playerId) {
		instanceCount++;
		this.controller = controller;
		this.panel = panel;
		this.playerId = playerId;
		style = (WaveformColors) controller.getStyleHolder();
	}

	/**
	 * The play position this instance displays in milliseconds.
	 */
	protected long getPosition() {
		return positionMs;
	}

	/**
	 * The waveform time window length this instance visualizes in milliseconds.
	 */
	private long getWindowMs() {
		return windowMs;
	}

	/**
	 * The position one window length before this instance's position, in milliseconds.
	 */
	protected long getStartMs() {
		return positionMs - windowMs;
	}

	protected long getEndMs() {
		return positionMs + windowMs;
	}

	/**
	 * Returns the distance to the given play position within the stream.
	 */
	protected long distanceTo(long anotherPositionMs) {
		return Math.abs(positionMs - anotherPositionMs);
	}

	/**
	 * Checks whether this instance is at least partially visible on the specified position of
	 * a beatgrid.
	 */
	protected boolean isVisible() {
		return isVisibleAt(controller.getPosition(true,
			panel.getWaveformAt(controller.getPlayer().getPlayerGroup())));
	}

	protected boolean isVisibleAt(long playPositionMs) {
		if (panel == null || image == null) {
			return false;
		}
		long xMs = positionMs - playPositionMs;
		// Milliseconds to pixels through panel and controller zoom, rounded half away from zero,
		// relative to the split point.
		int x = panel.splitX + (int) ((double) xMs / panel.getZoom() / controller.getZoom() + (xMs < 0 ? -.5 : .5));
		// Visible while the scaled right edge is past the left border and the left edge is before
		// the panel width.
		return x > -(int) (image.getWidth() / controller.getZoom()) && x < panel.width;
	}

	/**
	 * Checks whether the specified position in milliseconds is inside the range of the currently
	 * rendered to image.
	 *
	 * @param  anotherPositionMs  The play position in milliseconds.
	 * @return  True if the play position falls within the rendering range.
	 */
	protected boolean containsAhead(long anotherPositionMs) {
		// Half-open range [position, position + window); containsBehind uses (position - window,
		// position], so positionMs itself falls into both.
		return anotherPositionMs >= positionMs && anotherPositionMs < positionMs + windowMs;
	}

	/**
	 * Checks whether the specified position in milliseconds is inside the range before the currently
	 * rendered to image.
	 *
	 * @param  anotherPositionMs  The play position in milliseconds.
	 * @return  True if the play position falls within the rendering range.
	 */
	protected boolean containsBehind(long anotherPositionMs) {
		return anotherPositionMs > positionMs - windowMs && anotherPositionMs <= positionMs;
	}

	/**
	 * The width of the current waveform image.
	 * @return  The current width, or 0 if no waveform image has been created.
	 */
	private int getImageWidth() {
		return image != null ? image.getWidth() : 0;
	}

	private int getImageHeight() {
		return image != null ? image.getHeight() : 0;
	}

	/**
	 * True unless the instance has been invalidated or scrolled out of view.
	 */
	protected boolean isValid() {
		return valid;
	}

	/**
	 * Invalidates this instance so that {@link #isValid()} returns false.
	 */
	protected void invalidate() {
		valid = false;
	}

	/**
	 * True while the instance is being calculated or recalculated.
	 */
	protected boolean isPending() {
		return pending;
	}

	/**
	 * Clears the pending state, or marks the scale as unset if this instance ends before the stream starts.
	 */
	protected void stop() {
		// A segment ending at or before 0 stays pending and gets scaleFactor -1, so paint() draws
		// it without rescaling.
		if (getEndMs() <= 0) {
			scaleFactor = -1;
		} else {
			pending = false;
		}
	}

	/**
	 * Create a cached VolatileImage linear gradient fade.
	 *
	 * @return  The index ([0,1]) of the volatileFade array.
	 */
	private int createVolatileFade() {
		int index = controller.isSecondPlayer() ? 1 : 0;
		// One fade per player, shared by all its segments; rebuilt only when the image height
		// changes.
		if (volatileFades[index] == null || volatileFades[index].getHeight() != image.getHeight()) {
				volatileFades[index] = panel.getGraphicsConfiguration()
						.createCompatibleVolatileImage(1, image.getHeight(), Transparency.OPAQUE);
				Graphics2D g = volatileFades[index].createGraphics();
				g.setBackground(style.getBackgroundColor());
				g.clearRect(0, 0, volatileFades[index].getWidth(), volatileFades[index].getHeight());
				if (!controller.isSecondPlayer()) {
					// The first player fades from transparent white at the top to alpha 0x3f at
					// the bottom; the second player runs the other way.
					g.setPaint(new GradientPaint(0, 0, new Color(0x00ffffff, true), 0,
							volatileFades[index].getHeight(), new Color(0x3fffffff, true)));
				} else {
					g.setPaint(new GradientPaint(0, 0, new Color(0x3fffffff, true), 0,
							volatileFades[index].getHeight(), new Color(0x00ffffff, true)));
				}
				g.fillRect(0, 0, volatileFades[index].getWidth(), volatileFades[index].getHeight());
				g.dispose();
		}
		return index;
	}

	/**
	 * Create a cached BufferedImage linear gradient fade.
	 *
	 * @return  The index ([0,1]) of the bufferedFade array.
	 */
	private int createFade() {
		int index = controller.isSecondPlayer() ? 1 : 0;
		if (bufferedFades[index] == null || bufferedFades[index].getHeight() != image.getHeight()) {
			bufferedFades[index] = panel.getGraphicsConfiguration()
								.createCompatibleImage(1, image.getHeight(), Transparency.OPAQUE);
			Graphics2D g = bufferedFades[index].createGraphics();
			g.setBackground(style.getBackgroundColor());
			g.clearRect(0, 0, bufferedFades[index].getWidth(), bufferedFades[index].getHeight());
			if (!controller.isSecondPlayer()) {
				g.setPaint(new GradientPaint(0, 0, new Color(0x00ffffff, true), 0,
						bufferedFades[index].getHeight(), new Color(0x3fffffff, true)));
			} else {
				g.setPaint(new GradientPaint(0, 0, new Color(0x3fffffff, true), 0,
						bufferedFades[index].getHeight(), new Color(0x00ffffff, true)));
			}
			g.fillRect(0, 0, bufferedFades[index].getWidth(), bufferedFades[index].getHeight());
			g.dispose();
		}
		return index;
	}

	/**
	 * Create the cached textures for normal and silence ranges, sized by the current zoom.
	 *
	 * @return  The index ([0,1]) of the current player.
	 */
	private int createTextures() {
		int index = controller.isSecondPlayer() ? 1 : 0;
		int size = 16;
		// Texture size is 64 below zoom 4.1666..., 32 below 8.3333..., 16 otherwise.
		if (panel.getZoom() < 4.166666666666667) {
			size <<= 2;
		} else if (panel.getZoom() < 8.333333333333334) {
			size <<= 1;
		}
		// Both textures are static and shared by all instances; they are rebuilt only when the
		// size changes, and never without a style.
		if ((normalPaint == null || normalPaint.getImage().getWidth() != size) && this.style != null) {
			BufferedImage texture = panel.getGraphicsConfiguration().createCompatibleImage(size, size, Transparency.TRANSLUCENT);
			Graphics2D g = texture.createGraphics();
			if (texture.getTransparency() == Transparency.OPAQUE) {
				g.setBackground(this.style.getBackgroundColor());
				g.clearRect(0, 0, texture.getWidth(), texture.getHeight());
			}
			g.setColor(style.silenceWithAlpha(15));
			g.fillPolygon(new int[]{0, texture.getWidth()/2, 0},
						new int[]{0, 0, texture.getHeight()/2}, 3);
			g.fillPolygon(new int[]{texture.getWidth(), texture.getWidth(), texture.getWidth()/2, 0},
				new int[]{0, texture.getHeight()/2, texture.getHeight(), texture.getHeight()}, 4);
			g.dispose();
			normalPaint = new TexturePaint(texture, new Rectangle(texture.getWidth(), texture.getHeight()));
			texture = panel.getGraphicsConfiguration().createCompatibleImage(size, size, Transparency.TRANSLUCENT);
			g = texture.createGraphics();
			if (texture.getTransparency() == Transparency.OPAQUE) {
				g.setBackground(this.style.getBackgroundColor());
				g.clearRect(0, 0, texture.getWidth(), texture.getHeight());
			}
			g.setColor(style.silenceWithAlpha(63));
			g.fillPolygon(new int[] {0, texture.getWidth()/2, 0},
						new int[] {0, 0, texture.getHeight()/2}, 3);
			g.fillPolygon(new int[] {texture.getWidth(), texture.getWidth(), texture.getWidth()/2, 0},
				new int[] {0, texture.getHeight()/2, texture.getHeight(), texture.getHeight()}, 4);
			g.dispose();
			silencePaint = new TexturePaint(texture, new Rectangle(texture.getWidth(), texture.getHeight()));
		}
		return index;
	}

	/**
	 * Check if the image needs to be created and do so if necessary.
	 * @return  true if the image was created or doesn't need to be created.
	 */
	private boolean prepareImage() {
		int height = panel.height;
		// find out waveform area height
		switch (style.getStyle()) {
			case STYLE_SPLITTED:
				// Splitted layout halves the height; the second player takes the remainder minus
				// one pixel, so height 101 gives 50 and 50.
				height /= 2;
				if (controller.isSecondPlayer()) {
					height = panel.height - height - 1;
				}
				break;
			case STYLE_INVERTED:
				height = height * 2 / 3;
				if (controller.isSecondPlayer()) {
				}
				break;
			case STYLE_LAYERED:
				break;
			case STYLE_LAYERED_POSITIVE:
				break;
		}

		// Without any height nothing is created and callers skip painting.
		if (height <= 0) return false;

		// create a 512 pixel wide image with the height calculated from the layout style
		if (image == null || height != image.getHeight()) {
			// Buffered panels get translucent images; stripping the background's alpha makes
			// clearRect erase to fully transparent.
			int transparency = panel.isBuffered() ? Transparency.TRANSLUCENT : Transparency.OPAQUE;
			// The width of 512 is fixed and must match windowMs and the fill in paintEdges().
			image = panel.getGraphicsConfiguration().createCompatibleImage(512, height, transparency);
			graphics = image.createGraphics();
			if (image.getTransparency() != Transparency.OPAQUE) {
				graphics.setBackground(new Color(style.getBackgroundColor().getRGB() & 0x00ffffff, true));
			} else {
				graphics.setBackground(style.getBackgroundColor());
			}
			graphics.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_SPEED);
			graphics.setRenderingHint(RenderingHints.KEY_DITHERING,
				RenderingHints.VALUE_DITHER_DISABLE);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				image.getType() == BufferedImage.TYPE_BYTE_INDEXED ?
					RenderingHints.VALUE_ANTIALIAS_OFF : RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		}
		return true;
	}

	/**
	 * Draws background to a graphics instance associated with a BufferedImage.
	 */
	private void drawBackground() {
		if (image.getTransparency() != Transparency.OPAQUE) {
			graphics.clearRect(0, 0, image.getWidth(), image.getHeight());
		} else {
			if (useVolatileFades) {
				// update or create a cached linear gradient
				int index = createVolatileFade();
				// The one-pixel-wide fade is stretched over the whole image.
				graphics.drawImage(volatileFades[index], 0, 0, image.getWidth(), image.getHeight(), null);
			} else {
				int index = createFade();
				graphics.drawImage(bufferedFades[index], 0, 0, image.getWidth(), image.getHeight(), null);
			}
		}
	}

	/**
	 * Draws the ranges before the start silence and after the end silence as silence markers
	 * onto the current image.
	 *
	 * Negative numbers clip through to the left edge of the image.
	 * Numbers > image width result in those rectangles being clipped.
	 *
	 * @param  startSilence  The position of the start silence in milliseconds.
	 * @param  endSilence    The position of the end silence in milliseconds.
	 */
	protected void paintSilence(long startSilence, long endSilence) {
		if (startSilence > 0) {
			// draw silence segment at the beginning of the stream
			int x0 = (int) Math.round(-positionMs / panel.getZoom());
			int x1 = (int) Math.round((startSilence - positionMs) / panel.getZoom());
			fillRange(true, x0, x1 - x0);
		}
		if (endSilence >= startSilence) {
			// draw silence segment at the end of the stream
			int x0 = (int) Math.round((endSilence - positionMs) / panel.getZoom());
			long length = controller.getPlayer().getLength();
			int x1 = (int) Math.round((length - positionMs) / panel.getZoom());
			// Starts one pixel right of the end silence position.
			fillRange(true, x0 + 1, x1 - x0);
		}
	}

	/**
	 * Fills the ranges before the start and after the end of the stream and draws fades at both edges.
	 */
	private void paintEdges() {
		long length = controller.getPlayer().getLength();
		if (length <= 0) {
			fillRange(false, 0, 512);
		} else {
			// x1 is the pixel where the stream starts and x2 where it ends; fillRange ignores
			// ranges lying outside the image.
			int x1 = (int) Math.round(-positionMs / panel.getZoom());
			int x2 = (int) Math.round((length - positionMs) / panel.getZoom());
			fillRange(false, 0, x1);
			fillRange(false, Math.max(0, x2 + 1), 512);
			// draw dark fades at the stream's edges
			float alpha = 128;
			int step = 0;
			while (alpha > 0.5) {
				// Black with the given alpha in the top byte; 128 << 24 yields a negative int,
				// which the alpha-aware constructor accepts.
				graphics.setColor(new Color(Math.round(alpha) << 24, true));
				graphics.fillRect(x1 + step, 0, 1, image.getHeight());
				graphics.fillRect(x2 - step, 0, 1, image.getHeight());
				alpha *= 0.8f;
				step++;
			}
		}
	}

	/**
	 * Fills a horizontal range of a third of the image height with the normal or silence texture.
	 *
	 * @param  silence  Whether to use the silence texture.
	 * @param  x        First pixel of the range.
	 * @param  width    Width of the range in pixels.
	 */
	private void fillRange(boolean silence, int x, int width) {
		// Empty ranges and ranges lying wholly outside the image are ignored.
		if (image == null || width <= 0 || x >= image.getWidth() || x <= -width) return;

		int y = 0;
		// A third of the height, rounded: 100 gives 33.
		int height = (int) Math.round(image.getHeight() * ONE_THIRD);
		switch (style.getStyle()) {
			case STYLE_SPLITTED:
				// Splitted puts the first player's band at the bottom and the second's at the top;
				// inverted swaps them.
				y = controller.isSecondPlayer() ?
					0 : image.getHeight() - height;
				break;
			case STYLE_INVERTED:
				y = controller.isSecondPlayer() ?
					image.getHeight() - height : 0;
				break;
			case STYLE_LAYERED:           // fill the middle row
				y = (image.getHeight() - height)/2;
				break;
			case STYLE_LAYERED_POSITIVE:  // fill the bottom row
				y = image.getHeight() - height;
				break;
		}
		if (height > 0) {
			// Textures follow the current zoom, so they may be rebuilt here.
			createTextures();
			graphics.setPaint(silence ? silencePaint : normalPaint);
			graphics.fillRect(x, y, width, height);
			graphics.setPaint(Color.BLACK);
		}
	}

	/**
	 * Draws some info onto the waveform panel when debug mode is set.
	 */
	private void drawDebugInfo() {
		if (WaveformColors.isDebug()) {
			graphics.setColor(style.getHighlightColor());
			graphics.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
			graphics.drawLine(15, 0, 0, 15);
			graphics.drawLine(image.getWidth() - 16, image.getHeight()- 1,
									  image.getWidth() - 1, image.getHeight() - 16);
			graphics.setColor(Color.white);
			graphics.drawString(String.format("%d ms", positionMs), 15, 13);
		}
	}

	/**
	 * Sets the segments position and length.
	 * @param  positionMs  The segments new position in milliseconds within the stream.
	*/
	protected void setPosition(long positionMs) {
		valid = true;
		this.positionMs = positionMs;
		// segment length covers the 512 pixels of the image at the current zoom
		windowMs = (long) (512 * panel.getZoom() + .5);
		// Only segments starting before the stream get their background drawn here; others keep
		// their previous image until refresh() repaints it.
		if (positionMs < 0 && prepareImage()) {
			drawBackground();
		}
		pending = false;
	}

	/**
	 * Recalculates the waveform data and repaints the image.
	 * @return  false if the calculation or painting failed.
	 */
	protected boolean refresh() {
		// Stays set until stop() or setPosition() clears it.
		pending = true;
		if (!calculate()) return false;
		updateScale();
		try {
			paintWaveform();
			drawDebugInfo();
			return true;
		} catch (NullPointerException ex) {
			return false;
		}
	}

	/**
	 * Loads or recalculates the waveform data for the current position and zoom.
	 */
	private boolean calculate() {
		if (!prepareImage()) return false;
		try {
			if (controller.loadWaveform()) {
				// The match check and the update share one lock; when the buffer already holds
				// this file, zoom and position, the native calculation is skipped.
				synchronized (waveformBuffer) {
					if (waveformBuffer.matches(controller.getFileName(), panel.getZoom(), positionMs)) {
						 return true;
					}
					// Passes the milliseconds remaining from this segment's position to the end of
					// the stream.
					waveformBuffer.update(controller.getFileName(), panel.getZoom(), positionMs,
										  controller.getPlayer().getLength() - positionMs,
										  controller.getWaveformHandle());
				}
				if (waveformBuffer.getByteOffset() > 0) {
					long result = NativeAudioPlayer.calcWaveForm(waveformBuffer.getFilePointer(),
						waveformBuffer.getPositionMs(), waveformBuffer.getBuffer(),
						waveformBuffer.getByteOffset(), waveformBuffer.getZoom());
					// Only 1 counts as success; on failure the buffer is reset and true is still
					// returned so the image gets painted.
					if (result != 1) {
						waveformBuffer.reset();
						logger.warning("Failed calculating waveform, calcWaveform() returned " + result);
						return true;
					}
				}
			} else {
				waveformBuffer.reset();
				return true;
			}
		} catch (Exception ex) {
			// Any exception aborts the refresh before painting.
			logger.log(Level.SEVERE, "Unexpected exception in waveform calculation!", ex);
			return false;
		}
		return true;
	}

	/**
	 * Computes the maximum of a moving average over the first two values of each 8 value sample
	 * and passes it to the controller to fit the gain.
	 */
	private void updateScale() {
		int[] sum = new int[2];
		int[][] values = new int[sum.length][3];
		int column = 0;

		int maximum = -1;
		for (int pointer = 0; pointer < waveformBuffer.getByteOffset(); pointer += 8) {
			for (int offset = 0; offset < sum.length; offset++) {
				// Ring buffer of the last three columns per value: the oldest entry leaves the
				// running sum before the newest enters, so the sum always covers at most three
				// samples and the first two averages include the zero-filled slots.
				sum[offset] -= values[offset][column];
				// even offsets hold negative values, which are mirrored to positive ones
				values[offset][column] = offset % 2 == 0 ?
					- waveformBuffer.getByte(pointer + offset) - 1
						: (int) waveformBuffer.getByte(pointer + offset);
				sum[offset] += values[offset][column];
				int avg = (int) Math.round((double) sum[offset] / values[0].length);
				if (avg > maximum) {
					maximum = avg;
				}
			}
			column = (column + 1) % values[0].length;
		}
		// A maximum of zero or less (silence or no data) leaves the controller's gain unchanged.
		if (maximum > 0) {
			controller.fitGainToMaximum(maximum);
		}
	}

	/**
	 * Draws a vertical column from ystart to yend. On buffered panels the alpha fades in towards
	 * the middle of the column and out towards its end.
	 */
	private void drawColumn(Graphics2D g2d, Color color, int x, int yend, int ystart) {
		if (panel.isBuffered()) {
			float alpha = 1;
			// ymean is half the column length; alpha rises from 0 at ystart to 1 at ymid and falls
			// back to 0 at yend: for 0 to 10, y 3 gets 0.6.
			int ymean = (yend - ystart) / 2;
			int ymid = ymean + ystart;
			for (int y = ystart; y < yend + 1; y++) {
				if (y < ymid) {
					// Alpha stays 0 on the start pixel and whenever the lower half has zero
					// length.
					if (y - ystart == 0)
						alpha = 0;
					else {
						alpha = (float) (y - ystart) / ymean;
					}
				} else {
					if (yend - ymid == 0) {
						alpha = 0;
					} else {
						alpha = 1 - (float) ( y - ymid) / ((float) yend - ymid);
					}
				}
				color = new Color(color.getRed(), color.getGreen(), color.getBlue(),
								  (int) (alpha * 255));
				g2d.setColor(color);
				g2d.drawLine(x, y, x, y);
			}
		} else {
			g2d.setColor(color);
			g2d.drawLine(x, ystart, x, yend);
		}
	}

	/**
	 * Paints the background, the edges, the waveform data and the silence ranges onto the image.
	 */
	private void paintWaveform() {
		if (image == null) {
			return;
		}
		drawBackground();

		// Recorded for paint() to rescale later; -1 marks a segment that ends before the stream
		// starts, which only gets its edges painted.
		scaleFactor = getEndMs() > 0 ? controller.getGain() : -1;
		if (scaleFactor <= 0) {
			paintEdges();
			return;
		}
		float scale = controller.getRawGain();

		paintEdges();

		int width = image.getWidth();
		int height = image.getHeight();
		int middle = height / 2;
		int yLow = Integer.MIN_VALUE;
		int yLowPrev = yLow;
		int meanLow = yLow;
		int meanLowPrev = meanLow;
		int yHigh = Integer.MAX_VALUE;
		int yHighPrev = yHigh;
		int meanHigh = yHigh;
		int meanHighPrev = meanHigh;

		boolean paintDirectionUp = false;
		boolean paintDirectionDown = false;
		switch (style.getStyle()) {
			case STYLE_SPLITTED:
				paintDirectionUp = !controller.isSecondPlayer();
				paintDirectionDown = !paintDirectionUp;
				break;
			case STYLE_INVERTED:
				paintDirectionUp = controller.isSecondPlayer();
				paintDirectionDown = !paintDirectionUp;
				break;
			case STYLE_LAYERED:   // both directions away from center
				paintDirectionDown = true;
				paintDirectionUp = true;
				break;
			case STYLE_LAYERED_POSITIVE:
				paintDirectionUp = true;
				paintDirectionDown = false;
				break;
		}

		Color waveformColor = style.getMainColor();
		Color brighterColor = style.getHighlightColor();
		Color darkerColor = style.getTranslucentMainColor();

		// Segments starting before the stream begin drawing at the stream start pixel: position
		// -1000 at zoom 10 starts at x 100.
		int x = Math.max(0, -(int) Math.round(positionMs / panel.getZoom()));
		int index = 0;
		// Each pixel consumes 8 values: min, max, negative and positive average, three band
		// averages and one unused value. The loop stops at whichever ends first, the data or the
		// image.
		for (; index < waveformBuffer.getByteOffset() && x < width; x++) {
			// The cast truncates toward zero, so subtracting 0.5 from negatives and adding it to
			// positives rounds to the nearest integer: -2.6 becomes -3, 2.6 becomes 3.
			int minValue = (int) (waveformBuffer.getByte(index++) * scale - 0.5f);
			int maxValue = (int) (waveformBuffer.getByte(index++) * scale + 0.5f);
			int avgNegative = (int) (waveformBuffer.getByte(index++) * scale - 0.5f);
			int avgPositive = (int) (waveformBuffer.getByte(index++) * scale + 0.5f);

				// Band averages are doubled to serve as RGB components, so 100 becomes 200.
				int lowPassAvg = (int) (waveformBuffer.getByte(index++) * 2 + 0.5f);
				int midPassAvg = (int) (waveformBuffer.getByte(index++) * 2 + 0.5f);
				int highPassAvg = (int) (waveformBuffer.getByte(index++) * 2 + 0.5f);
				index++;  // skip the eighth value

				float[] hsbvals = new float[3];
				hsbvals = Color.RGBtoHSB(lowPassAvg, midPassAvg, highPassAvg, hsbvals);

				// keep a minimum brightness
				hsbvals[2] = hsbvals[2] < 0.6f ? 0.6f : hsbvals[2];
				darkerColor = Color.getHSBColor(hsbvals[0], hsbvals[1], hsbvals[2]);
				waveformColor = new Color(darkerColor.getRed(),
										 darkerColor.getGreen(), darkerColor.getBlue(), 255);
				waveformColor = ColorBlender.blend(waveformColor, style.getMainColor());
				brighterColor = waveformColor.brighter();

					graphics.setColor(darkerColor);

			if (paintDirectionUp && paintDirectionDown) {
				// Signed values are drawn around the middle line: height 100 and minValue -100
				// give 50 - 39 = 11, since integer division truncates.
				yHigh = middle + minValue * height / 255;
				yLow = middle + maxValue * height / 255;
				graphics.drawLine(x, yHigh, x, yLow);  // filler
				meanHigh = middle + avgNegative * height / 255;
				meanLow = middle + avgPositive * height / 255;
				graphics.setColor(waveformColor);
				graphics.drawLine(x, meanHigh, x, meanLow);
			} else if (paintDirectionUp) {
				// Upward columns grow from the bottom by the larger magnitude over 127: magnitude
				// 127 reaches the top, and larger magnitudes from gain above 1 go off the image.
				yHigh = height - (Math.max(-minValue, maxValue) * height / 127);
				drawColumn(graphics, darkerColor, x, height, yHigh);  // filler
				meanHigh = height - (Math.max(-avgNegative, avgPositive) * height / 127);  // mean
				graphics.setColor(waveformColor);
				graphics.drawLine(x, meanHigh, x, height);
				if (index > 0) {
					graphics.setColor(brighterColor);
					graphics.drawLine(x - 1, meanHighPrev, x, meanHigh);
				}
				meanHighPrev = meanHigh;
			} else {
				// Downward columns start above the top edge at -1 and reach magnitude * height /
				// 128 - 1, so 128 ends on the last row.
				yLow = (int) Math.max(-minValue, maxValue) * height / 128 - 1;
				drawColumn(graphics, darkerColor, x, yLow, -1);
				meanLow = (int) Math.max(-avgNegative, avgPositive) * height / 128 - 1;
				graphics.setColor(waveformColor);
				graphics.drawLine(x, -1, x, meanLow);
				if (index > 0) {
					graphics.setColor(brighterColor);
					graphics.drawLine(x - 1, meanLowPrev, x, meanLow);
				}
				meanLowPrev = meanLow;
			}
			yHighPrev = yHigh;
			yLowPrev = yLow;
		}
		// Silence is painted last so its texture overlays the waveform.
		paintSilence(controller.getSilenceStartMs(), controller.getSilenceEndMs());
	}

	/**
	 * Paints the image onto the supplied graphics at its offset from the play position.
	 * @return  whether this instance is still valid.
	 */
	protected boolean paint(Graphics target, long playPositionMs, int paintPositionY, int paintHeight) {
		if (image == null) {
			valid = false;
			return false;
		}
		long xMs = positionMs - playPositionMs;
		double zoom = panel.getZoom() * controller.getZoom();
		// Start and end are each rounded half away from zero and width is their difference, so
		// neighbouring segments meet without gaps: at combined zoom 10, xMs 2345 gives x 235, the
		// end 7465 gives 747, width 512.
		int x = (int) (xMs / zoom + (xMs < 0 ? -.5 : .5));
		xMs += windowMs;
		int width = (int) (xMs / zoom + (xMs < 0 ? -.5 : .5)) - x;
		x += panel.splitX;
		boolean reverse = false;
		// More than three widths left of the split point, the segment is marked invalid and
		// reports false.
		if (x <= -3*width) {
			valid = false;
			return false;
		}
		// Only drawn when it overlaps the panel horizontally.
		if (x > -width && x < panel.width) {
			int height = paintHeight;
			// Rescales vertically by the gain now versus the gain at render time: rendered at gain
			// 2 and shown at gain 1 gives half the height.
			if (scaleFactor > 0) {
				height = (int) (paintHeight * controller.getGain() / scaleFactor + .5);
			}
			// Non-positive offsets anchor the image at the bottom: paintHeight 100 and height 50
			// move y from 0 to 50.
			if (paintPositionY <= 0) {
				paintPositionY = paintPositionY + paintHeight - height;
			}
			int w1 = (int) (windowMs / zoom + .5);
			target.drawImage(image, x, paintPositionY, w1, height, null);
			// When rounding makes width larger than w1, the extra pixels repeat the image's last
			// column.
			int w2 = width - w1;
			if (w2 > 0) {
				target.drawImage(image, x + w1, paintPositionY, x + w1 + w2, paintPositionY + height,
						image.getWidth() - 1, 0, image.getWidth(), image.getHeight(), null);
			}
		}
		return valid;
	}
}
