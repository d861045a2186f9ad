/*
 * Lists tempo ranges for beats-per-minute detection, each with a display label and a lower and
 * upper bound; unknown ordinals map to BPM_STANDARD.
 */
package com.solvato.model.pn;

public enum BPMCalculationRange
{
	BPM_STANDARD ("Standard", 80, 160),
	BPM_TECHNO ("Techno", 90, 180),
	BPM_HIPHOP ("Hip-Hop", 60, 120),
	BPM_FULL_RANGE ("Full range", 0, Short.MAX_VALUE),
	;

	public static BPMCalculationRange valueOf(int ordinal)
	{
		if(ordinal >= 0 && ordinal < values().length)
			return values()[ordinal];

		return BPM_STANDARD;
	}

	public String name;
	public int from, to;
	
	BPMCalculationRange(String name, int from, int to)
	{
		this.name = name;
		this.from = from;
		this.to = to;
	}
	
	@Override
	public final String toString()
	{
		// Full range shows only its name; the others append their bounds, so BPM_TECHNO prints
		// "Techno (90–180)".
		return equals(BPM_FULL_RANGE) ? name : String.format("%s (%d–%d)", name, from, to);
	}
}
