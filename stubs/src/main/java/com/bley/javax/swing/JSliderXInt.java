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

	@Override
	public void setValueCenter() {
		setValue(getMinimum() + getRange() / 2);
	}

	/** Sets a value; whether the program or the user made the change is asked of no int slider. */
	public void setValue(int value, boolean systemDriven) {
		setValue(value);
	}
}
