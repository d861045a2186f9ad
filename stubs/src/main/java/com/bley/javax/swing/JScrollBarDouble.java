/*
 * Stand-in for com.bley.javax.swing.JScrollBarDouble (the maker's private helper library, served
 * by no registry): a scroll bar whose value can be set and read as a double; the int model holds
 * it rounded, the exact value is kept while the model agrees.
 */
package com.bley.javax.swing;

import javax.swing.JScrollBar;

public class JScrollBarDouble extends JScrollBar {

	private static final long serialVersionUID = 1L;

	private double valueDouble;

	public JScrollBarDouble(int orientation, int value, int extent, int min, int max) {
		super(orientation, value, extent, min, max);
		valueDouble = value;
	}

	public void setValue(double value) {
		double clamped = Math.max(getMinimum(), Math.min(getMaximum() - getVisibleAmount(), value));
		valueDouble = clamped;
		setValue((int) Math.round(clamped));
	}

	public double getValueDouble() {
		return Math.round(valueDouble) == getValue() ? valueDouble : getValue();
	}
}
