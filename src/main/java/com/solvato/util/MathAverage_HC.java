/*
 * Keeps the last size numbers in a deque and computes the means over them on demand. Adding,
 * clearing and averaging synchronize on the instance, while the two setters only change the
 * winsorizing parameters that getWindorsAverage reads.
 */
package com.solvato.util;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Averages over the last numbers added (a sliding window of the size given): the plain mean, the
 * quadratic mean, and a winsorized mean in which the windors smallest and largest numbers of the
 * window are replaced by their nearest neighbours, so single outliers don't pull it.
 */
public class MathAverage_HC {

	private final int size;
	/**
	 * Oldest number first; it never holds more than size entries once addNumber returns.
	 */
	private final Deque<Double> numbers = new ArrayDeque<Double>();
	/**
	 * By default one number is replaced on each side, and the whole window is used.
	 */
	private int windors = 1;
	private int windorsOptimizedRange = 0;

	public MathAverage_HC(int size) {
		// A size below 1 becomes 1.
		this.size = Math.max(1, size);
	}

	public synchronized void addNumber(double number) {
		numbers.addLast(number);
		// Drops the oldest numbers, so with size 3, adding 1, 2, 3 and 4 leaves 2, 3, 4.
		while (numbers.size() > size) {
			numbers.removeFirst();
		}
	}

	public synchronized void restart() {
		numbers.clear();
	}

	/** How many numbers on each side the winsorized mean replaces. */
	public void setWindors(int windors) {
		this.windors = Math.max(0, windors);
	}

	/** The winsorized mean uses only the last range numbers (0: the whole window). */
	public void setWindorsOptimizedRange(int range) {
		this.windorsOptimizedRange = Math.max(0, range);
	}

	/** The mean of the window, 0 while it is empty. */
	public synchronized double getAverage() {
		double sum = 0;
		for (double d : numbers) {
			sum += d;
		}
		return numbers.isEmpty() ? 0 : sum / numbers.size();
	}

	/** The quadratic mean (root of the mean of the squares), 0 while the window is empty. */
	public synchronized double getQuadradicMedian() {
		double sum = 0;
		for (double d : numbers) {
			sum += d * d;
		}
		return numbers.isEmpty() ? 0 : Math.sqrt(sum / numbers.size());
	}

	/** The winsorized mean; with too few numbers to replace any, the plain mean of them. */
	public synchronized double getWindorsAverage() {
		Double[] all = numbers.toArray(new Double[0]);
		// With 10 numbers and a range of 4, from is 6 and only the last four numbers are used; a
		// range larger than the window uses them all.
		int from = windorsOptimizedRange > 0 ? Math.max(0, all.length - windorsOptimizedRange) : 0;
		double[] values = new double[all.length - from];
		for (int i = from; i < all.length; i++) {
			values[i - from] = all[i];
		}
		if (values.length == 0) {
			return 0;
		}
		Arrays.sort(values);
		// k is capped so the middle value always stays: with 2 numbers k is 0 (the plain mean),
		// and with 3 numbers and windors 1 every value becomes the median.
		int k = Math.min(windors, (values.length - 1) / 2);
		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			// Clamps each index into k..n-1-k: sorted 1, 2, 3, 4, 100 with k 1 sums 2+2+3+4+4 =
			// 15, a mean of 3.
			sum += values[Math.max(k, Math.min(values.length - 1 - k, i))];
		}
		return sum / values.length;
	}
}
