/*
 * Paints an analog clock from the time held in UMClockDisplay. paintComponent works out one size
 * from the display bounds and scale, then draws the face, border, ticks, numbers and hands in that
 * order. The hands therefore lie on top, with the second hand over the other two. Each setter
 * stores its value and calls changed, which reports and repaints. setClockWidth also revalidates,
 * since it is the only property the preferred size depends on.
 */
package com.solvato.main.view.clock;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Analog face of UMIClock: a dial with its border, ticks, numbers and the hour, minute and second
 * hands. The dial fills the smaller side of the display, at scale percent.
 */
public class UMAnalogDisplay extends UMClockDisplay {

	private Color faceColor = Color.white;
	private Color borderColor = Color.darkGray;
	private Color hourHandColor = Color.black;
	private Color minuteHandColor = Color.black;
	private Color secondHandColor = Color.red;
	private Color tickColor = Color.darkGray;
	private Color numberColor = Color.black;
	private Font clockFont;
	private int stroke = 2;
	private int scale = 100;
	private int clockWidth = 100;
	private boolean showSeconds = true;
	private boolean showNumbers = true;
	private boolean showTicks = true;

	@Override
	public Dimension getPreferredSize() {
		// A size set through setPreferredSize wins over the clockWidth square.
		return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(clockWidth, clockWidth);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A copy of the Graphics takes the hints and strokes so they don't leak into the caller's
		// painting. The finally block releases it even on the early return.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (getBackgroundColor() != null) {
				g2.setColor(getBackgroundColor());
				g2.fillRect(0, 0, getWidth(), getHeight());
			}
			// For example, a 200 by 150 display at scale 80 with stroke 2 gives size 150 * 80 /
			// 100 = 120 and radius 60 - 2 = 58. The stroke is subtracted so the border line stays
			// inside the dial's box.
			int size = Math.min(getWidth(), getHeight()) * scale / 100;
			int radius = size / 2 - stroke;
			// A display too small for the border gets only its background painted.
			if (radius <= 0) {
				return;
			}
			// The centre is the display's middle shifted by the offsets.
			int cx = getWidth() / 2 + getOffsetX();
			int cy = getHeight() / 2 + getOffsetY();

			g2.setColor(faceColor);
			g2.fillOval(cx - radius, cy - radius, 2 * radius, 2 * radius);
			if (stroke > 0) {
				g2.setColor(borderColor);
				g2.setStroke(new BasicStroke(stroke));
				g2.drawOval(cx - radius, cy - radius, 2 * radius, 2 * radius);
			}

			if (showTicks) {
				g2.setColor(tickColor);
				g2.setStroke(new BasicStroke(1f));
				// Draws 60 ticks 6 degrees apart, measured clockwise from 12. x uses the sine and
				// y subtracts the cosine because screen y grows downward. Every fifth tick is an
				// hour tick of length radius / 6, the others radius / 12. With radius 58 and
				// stroke 2 they start at 49 and 54 and all end at 56, just inside the border.
				for (int i = 0; i < 60; i++) {
					double a = Math.toRadians(i * 6);
					int inner = radius - (i % 5 == 0 ? radius / 6 : radius / 12);
					g2.drawLine(cx + (int) (Math.sin(a) * inner), cy - (int) (Math.cos(a) * inner),
							cx + (int) (Math.sin(a) * (radius - stroke)), cy - (int) (Math.cos(a) * (radius - stroke)));
				}
			}

			if (showNumbers) {
				g2.setColor(numberColor);
				if (clockFont != null) {
					g2.setFont(clockFont);
				}
				FontMetrics fm = g2.getFontMetrics();
				// The numbers sit a quarter radius in, pulled a further quarter of the text height
				// inward. Each one is centred by moving it left half its width and down half its
				// ascent.
				int r = radius - radius / 4 - fm.getHeight() / 4;
				for (int i = 1; i <= 12; i++) {
					double a = Math.toRadians(i * 30);
					String s = String.valueOf(i);
					g2.drawString(s, cx + (int) (Math.sin(a) * r) - fm.stringWidth(s) / 2,
							cy - (int) (Math.cos(a) * r) + fm.getAscent() / 2 - 1);
				}
			}

			// The hour hand creeps with the minutes: 14:30 gives (2 + 0.5) * 30 = 75 degrees. The
			// minute hand creeps with the seconds, so 30 minutes 15 seconds gives 181.5 degrees.
			// The second hand jumps in whole 6 degree steps.
			drawHand(g2, hourHandColor, (hour % 12 + minute / 60.0) * 30, radius / 2, 3f, cx, cy);
			drawHand(g2, minuteHandColor, (minute + second / 60.0) * 6, radius * 3 / 4, 2f, cx, cy);
			if (showSeconds) {
				drawHand(g2, secondHandColor, second * 6, radius - radius / 8, 1f, cx, cy);
			}
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Draws one hand from the centre at the given degrees clockwise from 12, with round caps and
	 * joins at any width.
	 */
	private static void drawHand(Graphics2D g2, Color color, double degrees, int length, float width, int cx, int cy) {
		double a = Math.toRadians(degrees);
		g2.setColor(color);
		g2.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.drawLine(cx, cy, cx + (int) (Math.sin(a) * length), cy - (int) (Math.cos(a) * length));
	}

	public Color getFaceColor() {
		return faceColor;
	}

	public void setFaceColor(Color color) {
		Color old = faceColor;
		faceColor = color;
		changed("faceColor", old, color);
	}

	public void setBorderColor(Color color) {
		Color old = borderColor;
		borderColor = color;
		changed("borderColor", old, color);
	}

	public Color getHourHandColor() {
		return hourHandColor;
	}

	public void setHourHandColor(Color color) {
		Color old = hourHandColor;
		hourHandColor = color;
		changed("hourHandColor", old, color);
	}

	public Color getMinuteHandColor() {
		return minuteHandColor;
	}

	public void setMinuteHandColor(Color color) {
		Color old = minuteHandColor;
		minuteHandColor = color;
		changed("minuteHandColor", old, color);
	}

	public Color getSecondHandColor() {
		return secondHandColor;
	}

	public void setSecondHandColor(Color color) {
		Color old = secondHandColor;
		secondHandColor = color;
		changed("secondHandColor", old, color);
	}

	public Color getTickColor() {
		return tickColor;
	}

	public void setTickColor(Color color) {
		Color old = tickColor;
		tickColor = color;
		changed("tickColor", old, color);
	}

	public Color getNumberColor() {
		return numberColor;
	}

	public void setNumberColor(Color color) {
		Color old = numberColor;
		numberColor = color;
		changed("numberColor", old, color);
	}

	public Font getClockFont() {
		return clockFont;
	}

	public void setClockFont(Font font) {
		Font old = clockFont;
		clockFont = font;
		changed("clockFont", old, font);
	}

	/** Width of the dial's border in pixels. */
	public int getStroke() {
		return stroke;
	}

	/**
	 * A stroke of 0 skips the border line and leaves the full half size as the radius.
	 */
	public void setStroke(int stroke) {
		int old = this.stroke;
		this.stroke = stroke;
		changed("stroke", old, stroke);
	}

	/** Size of the dial in percent of the display's smaller side. */
	public int getScale() {
		return scale;
	}

	/**
	 * Values over 100 make the dial larger than the display, which then clips it.
	 */
	public void setScale(int scale) {
		int old = this.scale;
		this.scale = scale;
		changed("scale", old, scale);
	}

	/** Preferred width and height of the display. */
	public int getClockWidth() {
		return clockWidth;
	}

	public void setClockWidth(int width) {
		int old = clockWidth;
		clockWidth = width;
		changed("clockWidth", old, width);
		revalidate();
	}

	public boolean isShowSeconds() {
		return showSeconds;
	}

	public void setShowSeconds(boolean showSeconds) {
		boolean old = this.showSeconds;
		this.showSeconds = showSeconds;
		changed("showSeconds", old, showSeconds);
	}

	public boolean isShowNumbers() {
		return showNumbers;
	}

	public void setShowNumbers(boolean showNumbers) {
		boolean old = this.showNumbers;
		this.showNumbers = showNumbers;
		changed("showNumbers", old, showNumbers);
	}

	public boolean isShowTicks() {
		return showTicks;
	}

	public void setShowTicks(boolean showTicks) {
		boolean old = this.showTicks;
		this.showTicks = showTicks;
		changed("showTicks", old, showTicks);
	}
}
