/*
 * Stand-in for com.bley.javax.swing.JSliderXInt (the maker's private helper library, served by no
 * registry): an int slider that can be centred.
 */
package com.bley.javax.swing;

public class JSliderXInt extends JSliderX {

	private static final long serialVersionUID = 1L;

	private boolean systemDrivenValueChange;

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

	/**
	 * Sets a value and marks whether the program (true) or the user (false) made the change, so
	 * change listeners can ask isSystemDrivenValueChange.
	 */
	public void setValue(int value, boolean systemDriven) {
		setSystemDrivenValueChange(systemDriven);
		setValue(value);
	}

	public boolean isSystemDrivenValueChange() {
		return systemDrivenValueChange;
	}

	public void setSystemDrivenValueChange(boolean systemDriven) {
		this.systemDrivenValueChange = systemDriven;
	}
}
