package com.solvato.waveformcontrol.core;

import com.solvato.model.pn.BeatEvent;
import com.solvato.model.pn.Deck;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for waveform rendering implementations.
 */
public abstract class WaveformRenderer {

	// some basics (critical for any Renderer subclass)
	public static final int					WINDOW_SIZE			= 512;
	public static final int					BLOCK_SIZE			= 32;

	// tuning constants for subclasses
	protected static final float	DECAY_FACTOR			= 0.94f;
	protected static final double	ONE_THIRD				= 1.0 / 3.0;
	protected static final double	SCALE_FACTOR			= 2.0f;
	protected static final int		SMOOTHING_PASSES		= 3;
	protected static final int		MIN_STEP				= 1;

	/**
	 * marker positions
	 */
	protected java.util.HashMap<Integer, Long>	markers;

	/**
	 * -1 means no value or time has been recorded yet.
	 */
	protected long			lastValue			= -1;
	protected long			lastChangeNanos		= -1;

	protected Deck			model;

	protected long			currentValue;

	public abstract Deck getModel();

	/**
	 * Returns an interpolated track position between {@code positionStart} and {@code positionEnd}
	 * 
	 * @param positionStart
	 *            start position of zoom range
	 * @param positionEnd
	 *            end position of zoom range
	 * @return calculated track position
	 */
	public abstract long interpolate(long positionStart, long positionEnd);

	public abstract void setZoom(double zoom);

	public abstract double getLevel();

	/** invalidate cached elements */
	public abstract void invalidate();
	
	public abstract WaveformConfig getTheme();

	/**
	 * Set display range
	 * 
	 * @param start
	 *            start
	 * @param end
	 *            end
	 */
	public abstract void setRange(double start, double end);

	/**
	 * draw a waveform into a provided graphics context {@code g} over the time range defined by {@code startTime} and {@code endTime}
	 * 
	 * @param g
	 *            render context
	 * @param startTime
	 *            start time
	 * @param endTime
	 *            end time
	 */
	public abstract void draw(Object g, long startTime, long endTime);

	/**
	 * checks if this WaveformRenderer is ready
	 * 
	 * @see WaveformRenderer#prepare()
	 * @return <b>true</b> if this WaveformRenderer is ready, otherwise <b>false</b>
	 */
	public abstract boolean isReady();

	/**
	 * render / prepare the render target
	 */
	public abstract void prepare();

	public abstract TempoDetector.TempoGrid getSegment(long startTime, long endTime);

	/**
	 * @param time
	 *            the time to convert
	 * @return the sample indices
	 */
	public abstract long[] toSampleIndices(double time);

	public abstract long[] findBeats(long startTime, double guess);

	/**
	 * update time range
	 */
	public abstract void updateRange(long startTime, long endTime);

	/**
	 * Release all graphics resources
	 */
	public abstract void release();

	/** resize to a new time range */
	public abstract void resize(long timeStart, long timeEnd);

	/**
	 * set waveform markers
	 * 
	 * @param markers
	 *            the marker positions to set
	 */
	public abstract void setMarkers(java.util.HashMap<Integer, Long> markers);

	/**
	 * get waveform markers
	 * 
	 * @return the currently set marker positions
	 */
	public java.util.HashMap<Integer, Long> getMarkers() {
		return markers;
	}


	public abstract void setBeatData(ArrayList<BeatEvent> beats, double beatInterval, boolean zoomOnGrid, double offset,
		double scaleDelta);

	public abstract void setDecay(float decay);

	public abstract boolean isVisible(long time);

	/**
	 * track the current position value
	 * 
	 * @param playing
	 *            the deck is in play mode (or not)
	 * @param value
	 *            the current position value
	 * @return current position value
	 */
	public long throttle(boolean playing, long value) {
		// -1 as nextValue means value is used.
		return throttle(playing, value, -1);
	}

	/**
	 * track the current position value
	 * 
	 * @param playing
	 *            the deck is in play mode (or not)
	 * @param value
	 *            the current position value
	 * @param nextValue
	 *            the suggested next position (or -1 to use value)
	 * @return current position value
	 */
	public long throttle(boolean playing, long value, long nextValue) {

		// model must be set through setModel first. While the position is locked, the input is
		// ignored and the previous currentValue is returned.
		if (!model.isPositionLocked()) {
			// -1 is the sentinel, so -1 itself cannot be suggested as a next position.
			if (nextValue == -1) {
				currentValue = value;
			}
			else {
				// suggested next value overrides actual value
				currentValue = nextValue;
			}

			// A stopped deck clears the timestamp, so the first change after a restart is recorded
			// afresh.
			if (!model.isRunning()) {
				// reset throttling
				lastChangeNanos = -1;
			}
			else if (playing) {
				// An unchanged value leaves the timestamp alone, so lastChangeNanos keeps the time
				// of the last real change.
				if (currentValue == lastValue && lastChangeNanos >= 0) {
					if (System.nanoTime() - lastChangeNanos > 0) {
						return currentValue;
					}
				}
				else {
					// remember last value and time
					lastValue = currentValue;
					// nanoTime is only meaningful as a difference between two readings.
					lastChangeNanos = System.nanoTime();
				}
			}
		}
		return currentValue;
	}
	public void setModel(Deck model) {
		this.model = model;
	}
}
