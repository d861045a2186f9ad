/*
 * Type-safe enumeration of position units whose int values are fetched from native code when the
 * class is initialized. swigValue sends a constant to native calls, and swigToEnum maps a native
 * int back to its constant.
 */
package model.playernative.gotcha;

public final class GPositionGranularity {
	public final static GPositionGranularity MICROSECONDS = new GPositionGranularity("MICROSECONDS", GotchaJNI.MICROSECONDS_get());
	public final static GPositionGranularity MILLISECONDS = new GPositionGranularity("MILLISECONDS", GotchaJNI.MILLISECONDS_get());
	public final static GPositionGranularity SAMPLES = new GPositionGranularity("SAMPLES", GotchaJNI.SAMPLES_get());
	public final static GPositionGranularity GRANULARITY_FORCEINT = new GPositionGranularity("GRANULARITY_FORCEINT", GotchaJNI.GRANULARITY_FORCEINT_get());

	public final int swigValue() {
		return swigValue;
	}

	public String toString() {
		return swigName;
	}

	/**
	 * Tries the value as an array index first, e.g. 2 is accepted directly only if swigValues[2]
	 * carries 2; otherwise it scans every constant and throws IllegalArgumentException when none
	 * matches.
	 */
	public static GPositionGranularity swigToEnum(int swigValue) {
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (int i = 0; i < swigValues.length; i++)
			if (swigValues[i].swigValue == swigValue)
				return swigValues[i];
		throw new IllegalArgumentException("No enum " + GPositionGranularity.class + " with value " + swigValue);
	}

	private GPositionGranularity(String swigName) {
		this.swigName = swigName;
		this.swigValue = swigNext++;
	}

	private GPositionGranularity(String swigName, int swigValue) {
		this.swigName = swigName;
		this.swigValue = swigValue;
		swigNext = swigValue+1;
	}

	private GPositionGranularity(String swigName, GPositionGranularity swigEnum) {
		this.swigName = swigName;
		this.swigValue = swigEnum.swigValue;
		swigNext = this.swigValue+1;
	}

	/**
	 * Lookup table in declaration order, which the index shortcut in swigToEnum relies on.
	 */
	private static GPositionGranularity[] swigValues = { MICROSECONDS, MILLISECONDS, SAMPLES, GRANULARITY_FORCEINT };
	private static int swigNext = 0;
	private final int swigValue;
	private final String swigName;
}
