/*
 * Formats the time held in UMClockDisplay as one line of text and paints it centred, shifted by
 * the offsets. getTimeText and font() feed both paintComponent and getPreferredSize, so the
 * preferred width follows the current text and font. Setters report through changed. The font and
 * size setters also revalidate because they change the preferred size.
 */
package com.solvato.main.view.clock;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.TimeZone;

/**
 * Digital face of UMIClock: the time as text, e.g. "14:05:09" or "2:05 PM", centred on its
 * background. Display style 1 draws the background as a rounded box, any other style fills the
 * whole display.
 */
public class UMDigitalDisplay extends UMClockDisplay {

	private Color textColor = Color.black;
	private Font displayFont;
	private int displaySize = 12;
	private boolean showSeconds = true;
	private boolean showAmPm;
	private boolean twelveHourMode;
	private int displayStyle;
	private TimeZone timeZone = TimeZone.getDefault();

	/** The text shown for the current time. */
	String getTimeText() {
		int h = hour;
		if (twelveHourMode) {
			// In twelve-hour mode, hours 0 and 12 show as 12, and hours 13 to 23 drop by 12; hour
			// 14 gives 2.
			h = hour % 12 == 0 ? 12 : hour % 12;
		}
		// Only the 24-hour form pads the hour. 14:05:09 reads "14:05:09" there and "2:05:09" in
		// twelve-hour mode, with " PM" added when showAmPm is on. The AM/PM suffix is chosen from
		// the raw hour.
		String text = twelveHourMode ? String.format("%d:%02d", h, minute) : String.format("%02d:%02d", h, minute);
		if (showSeconds) {
			text += String.format(":%02d", second);
		}
		if (showAmPm) {
			text += hour < 12 ? " AM" : " PM";
		}
		return text;
	}

	/**
	 * An explicit display font is used as it is. Otherwise the component's font is resized to
	 * displaySize, and without one a plain sans serif font of that size is made.
	 */
	private Font font() {
		if (displayFont != null) {
			return displayFont;
		}
		Font f = getFont();
		return f != null ? f.deriveFont((float) displaySize) : new Font(Font.SANS_SERIF, Font.PLAIN, displaySize);
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		FontMetrics fm = getFontMetrics(font());
		// The 8 and 4 pixels of padding match the rounded box that style 1 draws around the text.
		return new Dimension(fm.stringWidth(getTimeText()) + 8, fm.getHeight() + 4);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setFont(font());
			FontMetrics fm = g2.getFontMetrics();
			String text = getTimeText();
			int w = fm.stringWidth(text);
			int x = (getWidth() - w) / 2 + getOffsetX();
			// Places the baseline so the text line is centred. A 30 pixel high display with a 16
			// pixel line and ascent 12 gives (30 - 16) / 2 + 12 = 19.
			int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent() + getOffsetY();
			if (getBackgroundColor() != null) {
				g2.setColor(getBackgroundColor());
				if (displayStyle == 1) {
					// The box starts 4 pixels left of the text and 2 above the top of the line,
					// with corner arcs 8 pixels across.
					g2.fillRoundRect(x - 4, y - fm.getAscent() - 2, w + 8, fm.getHeight() + 4, 8, 8);
				} else {
					g2.fillRect(0, 0, getWidth(), getHeight());
				}
			}
			g2.setColor(textColor);
			g2.drawString(text, x, y);
		} finally {
			g2.dispose();
		}
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color color) {
		Color old = textColor;
		textColor = color;
		changed("textColor", old, color);
	}

	public Font getDisplayFont() {
		return displayFont;
	}

	public void setDisplayFont(Font font) {
		Font old = displayFont;
		displayFont = font;
		changed("displayFont", old, font);
		revalidate();
	}

	/** Point size of the text when no display font is set. */
	public int getDisplaySize() {
		return displaySize;
	}

	public void setDisplaySize(int size) {
		int old = displaySize;
		displaySize = size;
		changed("displaySize", old, size);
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

	public boolean isShowAmPm() {
		return showAmPm;
	}

	public void setShowAmPm(boolean showAmPm) {
		boolean old = this.showAmPm;
		this.showAmPm = showAmPm;
		changed("showAmPm", old, showAmPm);
	}

	public void setTwelveHourMode(boolean twelveHourMode) {
		boolean old = this.twelveHourMode;
		this.twelveHourMode = twelveHourMode;
		changed("twelveHourMode", old, twelveHourMode);
	}

	/**
	 * Style 1 picks the rounded box; every other value, including the default 0, fills the whole
	 * display.
	 */
	public void setDisplayStyle(int style) {
		int old = displayStyle;
		displayStyle = style;
		changed("displayStyle", old, style);
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	/** The zone of the times the clock hands over; kept for its listeners. */
	public void setTimeZone(TimeZone timeZone) {
		TimeZone old = this.timeZone;
		this.timeZone = timeZone;
		changed("timeZone", old, timeZone);
	}
}
