/*
 * Base for the clock faces. It holds the time, the offsets and the background colour that
 * subclasses read in paintComponent. setTime and changed both end in repaint, so the next paint
 * shows the new values. changed also fires a property change, which Swing skips when the old and
 * new values are equal.
 */
package com.solvato.main.view.clock;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * A face of UMIClock: shows the time it is given, shifted by an offset inside its bounds. Each
 * property change is reported to the property change listeners and repaints the display.
 */
public abstract class UMClockDisplay extends JComponent {

	/**
	 * Read by subclasses when they paint. setTime takes these values without checking their range.
	 */
	protected int hour;
	protected int minute;
	protected int second;

	private int offsetX;
	private int offsetY;
	private Color backgroundColor;

	/**
	 * Shows the time of day given in 24-hour form.
	 */
	public void setTime(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		repaint();
	}

	protected final void changed(String property, Object oldValue, Object newValue) {
		firePropertyChange(property, oldValue, newValue);
		repaint();
	}

	public int getOffsetX() {
		return offsetX;
	}

	/**
	 * The offsets fire no event and are read at the next paint.
	 */
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color color) {
		Color old = backgroundColor;
		backgroundColor = color;
		changed("backgroundColor", old, color);
	}
}
