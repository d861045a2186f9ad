/*
 * Stand-in for com.bley.javax.swing.JSliderXDouble (the maker's private helper library, served by
 * no registry): a slider over a double range, kept on the int slider in steps of 1/RESOLUTION
 * of the range.
 */
package com.bley.javax.swing;

public class JSliderXDouble extends JSliderX {

	private static final long serialVersionUID = 1L;

	public static final int RESOLUTION = 10000;

	private double minimumDouble;
	private double maximumDouble;
	private boolean systemDrivenValueChange;
	private int scale = -1;

	public JSliderXDouble() {
		this(0.0, 1.0);
	}

	public JSliderXDouble(double min, double max) {
		super(0, RESOLUTION, RESOLUTION / 2);
		this.minimumDouble = min;
		this.maximumDouble = max;
	}

	public double getMinimumDouble() {
		return minimumDouble;
	}

	public double getMaximumDouble() {
		return maximumDouble;
	}

	public void setMaximumDouble(double max) {
		double v = getValueDouble();
		maximumDouble = max;
		setValue(v);
	}

	public double getRangeDouble() {
		return maximumDouble - minimumDouble;
	}

	public double getValueDouble() {
		double value = minimumDouble + getRangeDouble() * (getValue() - getMinimum()) / (double) (getMaximum() - getMinimum());
		if (scale >= 0) {
			value = new java.math.BigDecimal(Double.toString(value)).setScale(scale, java.math.RoundingMode.HALF_UP).doubleValue();
		}
		return value;
	}

	/** Number of decimal places the double value is rounded to; negative leaves it unrounded. */
	public void setScale(int scale) {
		this.scale = scale;
	}

	/** Sets a value of the double range; values outside it are clamped. */
	public void setValue(double value) {
		double range = getRangeDouble();
		double rel = range == 0 ? 0 : (value - minimumDouble) / range;
		rel = Math.max(0.0, Math.min(1.0, rel));
		setValue(getMinimum() + (int) Math.round(rel * (getMaximum() - getMinimum())));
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

	public void setMaximum(double max) {
		setMaximumDouble(max);
	}

	/** Tick spacing in units of the double range. */
	public void setMajorTickSpacingDouble(double spacing) {
		setMajorTickSpacing(toSteps(spacing));
	}

	public void setMinorTickSpacingDouble(double spacing) {
		setMinorTickSpacing(toSteps(spacing));
	}

	private int toSteps(double spacing) {
		double range = getRangeDouble();
		return range == 0 ? 0 : (int) Math.round(spacing / range * (getMaximum() - getMinimum()));
	}

	@Override
	public void setValueCenter() {
		setValue(minimumDouble + getRangeDouble() / 2.0);
	}
}
