/*
 * Stand-in for com.bley.javax.swing.JSliderX (the maker's private helper library, served by no
 * registry): a slider with a centre value and a numeric range.
 */
package com.bley.javax.swing;

import javax.swing.JSlider;

public abstract class JSliderX extends JSlider {

	private static final long serialVersionUID = 1L;

	protected JSliderX() {
		super();
	}

	protected JSliderX(int orientation) {
		super(orientation);
	}

	protected JSliderX(int min, int max, int value) {
		super(min, max, value);
	}

	protected JSliderX(int orientation, int min, int max, int value) {
		super(orientation, min, max, value);
	}

	/** Maximum less minimum. */
	public int getRange() {
		return getMaximum() - getMinimum();
	}

	/** Moves the knob to the middle of the range. */
	public abstract void setValueCenter();
}
