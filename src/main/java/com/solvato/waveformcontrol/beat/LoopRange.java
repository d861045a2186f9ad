/*
 * Loop lengths from 1/32 to 32 beats, each holding its beat count and a display label.
 */
package com.solvato.waveformcontrol.beat;

public enum LoopRange {
	LOOP_RANGE_1_32(0.03125d, "1/32"),
	LOOP_RANGE_1_16(0.0625d, "1/16"),
	LOOP_RANGE_1_8(0.125d, "1/8"),
	LOOP_RANGE_1_4(0.25d, "1/4"),
	LOOP_RANGE_1_2(0.5d, "1/2"),
	LOOP_RANGE_1(1, "1"),
	LOOP_RANGE_2(2, "2"),
	LOOP_RANGE_4(4, "4"),
	LOOP_RANGE_8(8, "8"), 
	LOOP_RANGE_16(16, "16"),
	LOOP_RANGE_32(32, "32");
	
	public double beats;
	public String label;

	LoopRange(double beats, String label) {
		this.beats = beats;
		this.label = label;
	}
	
	/**
	 * Copies another constant's beat count and label.
	 */
	LoopRange(LoopRange otherLoopRange) {
		this(otherLoopRange.beats, otherLoopRange.label);
	}
}
