/*
 * Stand-in for com.bley.javax.swing.JSliderXInt (the maker's private helper library, served by no
 * registry): an int slider that can be centred.
 */
package com.bley.javax.swing;

public class JSliderXInt extends JSliderX {

	private static final long serialVersionUID = 1L;

	public JSliderXInt() {
		super();
	}

	public JSliderXInt(int orientation) {
		super(orientation);
	}

	public JSliderXInt(int min, int max, int value) {
		super(min, max, value);
	}

	public JSliderXInt(int orientation, int min, int max, int value) {
		super(orientation, min, max, value);
	}

	@Override
	public void setValueCenter() {
		setValue(getMinimum() + getRange() / 2);
	}
}
