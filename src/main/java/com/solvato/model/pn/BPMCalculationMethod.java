/*
 * Lists the two beat-per-minute calculation methods, each with a display name and an integer value
 * equal to its ordinal.
 */
package com.solvato.model.pn;

public enum BPMCalculationMethod
{
	BPM_STANDARD ("Intelligent", 0),
	BPM_STRAIGHT ("Straight", 1),
	;

	/**
	 * Any ordinal outside 0..1, such as -1 or 2, falls back to BPM_STANDARD.
	 */
	public static BPMCalculationMethod valueOf(int ordinal)
	{
		if(ordinal >= 0 && ordinal < values().length)
			return values()[ordinal];

		return BPM_STANDARD;
	}
	
	public String name;
	public int value;
	
	BPMCalculationMethod(String name, int value)
	{
		this.name = name;
		this.value = value;
	}
	
	@Override
	public final String toString()
	{
		return name;
	}
}
