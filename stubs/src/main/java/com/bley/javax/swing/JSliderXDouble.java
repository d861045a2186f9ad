/*
 * Stand-in for com.bley.javax.swing.JSliderXDouble (the maker's private helper library, served by
 * no registry): a slider over a double range, kept on the int slider in steps of 10^-scale (one
 * decimal place unless setScale asks for more), so an int value is the double value times
 * 10^scale. The int setters of the range take values of the double range.
 */
package com.bley.javax.swing;

public class JSliderXDouble extends JSliderX {

	private static final long serialVersionUID = 1L;

	private boolean systemDrivenValueChange;
	private double factor = 10;

	public JSliderXDouble() {
		this(0.0, 1.0);
	}

	public JSliderXDouble(double min, double max) {
		super((int) Math.round(min * 10), (int) Math.round(max * 10), (int) Math.round((min + max) * 5));
	}

	private int toInt(double value) {
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(value * factor)));
	}

	public double getMinimumDouble() {
		return getMinimum() / factor;
	}

	public double getMaximumDouble() {
		return getMaximum() / factor;
	}

	public double getRangeDouble() {
		return getMaximumDouble() - getMinimumDouble();
	}

	public double getValueDouble() {
		return getValue() / factor;
	}

	/** Number of decimal places the slider keeps; range and value stay as they are. */
	public void setScale(int scale) {
		double min = getMinimumDouble(), max = getMaximumDouble(), value = getValueDouble();
		factor = Math.pow(10, scale);
		getModel().setRangeProperties(toInt(value), getExtent(), toInt(min), toInt(max), getValueIsAdjusting());
	}

	/** Sets a value of the double range; values outside it are clamped. */
	public void setValue(double value) {
		setValue(toInt(value));
	}

	/**
	 * Sets a value and marks whether the program (true) or the user (false) made the change, so
	 * change listeners can ask isSystemDrivenValueChange.
	 */
	public void setValue(double value, boolean systemDriven) {
		setSystemDrivenValueChange(systemDriven);
		setValue(value);
	}

	public boolean isSystemDrivenValueChange() {
		return systemDrivenValueChange;
	}

	public void setSystemDrivenValueChange(boolean systemDriven) {
		this.systemDrivenValueChange = systemDriven;
	}

	@Override
	public void setMinimum(int min) {
		super.setMinimum(toInt(min));
	}

	@Override
	public void setMaximum(int max) {
		super.setMaximum(toInt(max));
	}

	public void setMaximum(double max) {
		super.setMaximum(toInt(max));
	}

	/** Tick spacing in units of the double range. */
	public void setMajorTickSpacingDouble(double spacing) {
		setMajorTickSpacing(toInt(spacing));
	}

	public void setMinorTickSpacingDouble(double spacing) {
		setMinorTickSpacing(toInt(spacing));
	}

	@Override
	public void setValueCenter() {
		setValue((getMinimumDouble() + getMaximumDouble()) / 2.0);
	}
}
