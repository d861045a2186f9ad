/*
 * Holds a single shared timing constant for deck pitch reductions; the class keeps no state and
 * cannot be instantiated.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

/**
 * Timing of the pitch reductions a deck runs on its own, such as the brake of the play button.
 */
public final class FaderReducer {

	/**
	 * Length of a brake in milliseconds; the same span the play button's start ramp takes.
	 */
	public static final int DEFAULT_SCRATCH_REDUCTION_TIME = 2500;

	private FaderReducer() {
	}
}
