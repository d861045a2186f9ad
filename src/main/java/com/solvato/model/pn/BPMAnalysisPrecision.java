/*
 * Lists the two beat analysis precisions, each with a display label and the number the engine
 * receives; toString gives the label.
 */
package com.solvato.model.pn;

/**
 * Precision of the engine's beat analysis; id is the value handed to the native beat options.
 */
public enum BPMAnalysisPrecision
{
	MEDIUM ("Medium", 1),
	HIGH ("High", 2),
	;

	public String name;
	public int id;

	BPMAnalysisPrecision(String name, int id)
	{
		this.name = name;
		this.id = id;
	}

	@Override
	public final String toString()
	{
		return name;
	}
}
