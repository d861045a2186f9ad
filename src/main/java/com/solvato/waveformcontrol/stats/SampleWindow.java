/*
 * Keeps a fixed-size ring of recent values and offers plain, trimmed and harmonic averages over
 * it. addSample overwrites the oldest slot and replaces any jump larger than maxJump from the
 * previous value with that previous value. All statistics read the whole array, so slots still
 * zeroed by clear count as values, or are skipped by the harmonic means. reset clears the samples
 * and then calls the onReset hook for subclasses.
 */
package com.solvato.waveformcontrol.stats;

import java.util.Arrays;

public class SampleWindow {
	private int size;
	private double[] samples;
	private int writeIndex = 0;
	private int trim = 1;
	private int maxJump = 5;
	private double lastValue = -1;

	public SampleWindow(int numberCount) {
		size = numberCount;
		samples = new double[numberCount];
		clear();
	}

	public void onReset() {
		// virtual method
	}

	public void addSample(double number) {
		// replace jumps larger than maxJump by the last value
		if (lastValue >= 0 && Math.abs(number - lastValue) > maxJump) {
			number = lastValue;
		}
		samples[writeIndex] = number;
		lastValue = number;
		writeIndex = (writeIndex + 1) % size;
	}

	public double average() {
		double sum = 0;
		for (double n : samples) {
			sum += n;
		}
		// Empty slots count as zeros: size 4 holding one sample of 8 gives 2.
		return sum / size;
	}

	public double trimmedAverage() {
		// Sorts a copy of the stored samples, so the ring keeps its arrival order.
		double[] sorted = samples.clone();
		Arrays.sort(sorted);
		double n, sum = 0;
		int num = 0;
		// Drops the trim lowest and highest values: samples 1, 2, 3, 10 give (2 + 3) / 2 = 2.5.
		// With size 2 or less nothing remains and 0 / 0 gives NaN.
		for (int i = trim; i < size - trim; i++) {
			n = sorted[i];
			sum += n;
			num++;
		}
		sum = sum / num;
		return sum;
	}
	
	public double trimmedHarmonicMean() {
		double[] sorted = samples.clone();
		Arrays.sort(sorted);
		double n, nenner = 0;
		int num = 0;
		for (int i = trim; i < size - trim; i++) {
			n = sorted[i];
			if (n != 0) {
				nenner += 1 / n;
				num++;
			}
		}
		// Zeros are skipped; if every value is zero the result is 0 / 0, NaN.
		return num / nenner;
	}

	public double harmonicMean() {
		double nenner = 0;
		int num = 0;
		for (double n : samples) {
			if (n != 0) {
				nenner += 1 / n;
				num++;
			}
		}
		return num / nenner;
	}

	public void clear() {
		// writeIndex is kept, so new samples continue from the current slot.
		for (int i = 0; i < size; i++)
			samples[i] = 0;
		lastValue = -1;
	}

	public void reset() {
		clear();
		onReset();
	}
}
