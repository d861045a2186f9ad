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

	private boolean changeMousewheelDirection;
	private java.awt.event.MouseWheelListener wheelListener;

	/**
	 * Lets the mouse wheel move the slider one minor tick per notch (a major tick with Shift):
	 * wheel up raises the value, or lowers it when the direction is changed.
	 */
	public void setChangeMousewheelDirection(boolean change) {
		this.changeMousewheelDirection = change;
		if (wheelListener == null) {
			wheelListener = e -> {
				boolean up = e.getWheelRotation() < 0;
				if (changeMousewheelDirection) {
					up = !up;
				}
				if (e.isShiftDown()) {
					if (up) {
						increaseValueByMajorTickSpacing();
					} else {
						decreaseValueByMajorTickSpacing();
					}
				} else if (up) {
					increaseValueByMinorTickSpacing();
				} else {
					decreaseValueByMinorTickSpacing();
				}
			};
			addMouseWheelListener(wheelListener);
		}
	}

	/** Maximum less minimum. */
	public int getRange() {
		return getMaximum() - getMinimum();
	}

	/** One minor tick up (one step when no tick spacing is set), held to the range. */
	public void increaseValueByMinorTickSpacing() {
		setValue(Math.min(getMaximum(), getValue() + Math.max(1, getMinorTickSpacing())));
	}

	/** One minor tick down (one step when no tick spacing is set), held to the range. */
	public void decreaseValueByMinorTickSpacing() {
		setValue(Math.max(getMinimum(), getValue() - Math.max(1, getMinorTickSpacing())));
	}

	/** One major tick up (one step when no tick spacing is set), held to the range. */
	public void increaseValueByMajorTickSpacing() {
		setValue(Math.min(getMaximum(), getValue() + Math.max(1, getMajorTickSpacing())));
	}

	/** One major tick down (one step when no tick spacing is set), held to the range. */
	public void decreaseValueByMajorTickSpacing() {
		setValue(Math.max(getMinimum(), getValue() - Math.max(1, getMajorTickSpacing())));
	}

	/** Moves the knob to the middle of the range. */
	public abstract void setValueCenter();
}
