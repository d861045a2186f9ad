/*
 * Holds one integer per equalizer band, all zero at creation; the array is shared, not copied.
 */
package com.solvato.widgets.master;

public class UMEqualizerPreset {
	private int[] bandValues;

	public UMEqualizerPreset(int bandCount) {
		super();
		this.bandValues = new int[bandCount];
	}

	public int[] getBandValues() {
		return bandValues;
	}

	public void setBandValues(int[] bandValues) {
		this.bandValues = bandValues;
	}
}
