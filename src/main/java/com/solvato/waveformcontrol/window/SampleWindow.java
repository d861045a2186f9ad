/*
 * Keeps a fixed-size ring of recent samples, storing the previous value instead of any sample that
 * jumps more than the limit from it, and offers plain, trimmed and harmonic averages over every
 * slot. Slots not yet written hold zero and count in mean and trimmedMean. clear forgets the last
 * value, so the next sample is stored as given.
 */
package com.solvato.waveformcontrol.window;

import java.util.Arrays;

public class SampleWindow {
    private int size;
    private double[] samples;
    private int writeIndex = 0;
    private int trimCount = 1;
    private int jumpLimit = 5;
    /**
     * Minus one means no previous value; any negative last value also turns off the jump check in
     * add.
     */
    private double lastValue = -1;

    public SampleWindow(int size) {
        this.size = size;
        this.samples = new double[size];
        this.clear();
    }

    public void onReset() {
    }

    public void add(double value) {
        // With lastValue 10 and value 16 the gap of 6 exceeds 5, so 10 is stored again.
        if (this.lastValue >= 0 && Math.abs(value - this.lastValue) > this.jumpLimit) {
            value = this.lastValue;  // reuse value to avoid spikes
        }
        this.samples[this.writeIndex] = value;
        this.lastValue = value;
        // Wraps to slot 0 after the last slot, overwriting the oldest sample.
        this.writeIndex = (this.writeIndex + 1) % this.size;
    }

    public double mean() {
        double sum = 0.0;
        for (double value : this.samples)
            sum += value;
        return sum / this.size;
    }

    public double trimmedMean() {
        // Sorts a copy of the stored samples, so their order is kept for later reads and writes.
        double[] sorted = this.samples.clone();
        Arrays.sort(sorted);
        int numConsidered = 0;
        double sum = 0.0;
        // Skips trimCount values at each end; size 10 and trimCount 1 keep sorted indices 1 to 8.
        for (int samplesI = this.trimCount;
             samplesI < this.size - this.trimCount; samplesI++) {
            sum += sorted[samplesI];
            numConsidered++;
        }

        return (sum / numConsidered);
    }

    public double trimmedHarmonicMean() {
        double[] sorted = this.samples.clone();
        Arrays.sort(sorted);
        double sum = 0.0;
        int numConsidered = 0;
        for (int samplesI = this.trimCount;
             samplesI < this.size - this.trimCount; samplesI++) {
            // Zero slots are left out, so unwritten slots do not count.
            if (sorted[samplesI] != 0) {
                sum += 1.0 / sorted[samplesI];
                numConsidered++;
            }
        }
        // Count over the sum of reciprocals: samples 2 and 4 give 2 / 0.75 ≈ 2.67.
        return (numConsidered / sum);
    }

    public double harmonicMean() {
        double sum = 0.0;
        int numConsidered = 0;
        for (double sample : this.samples) {
            if (sample != 0) {
                sum += 1.0 / sample;
                numConsidered++;
            }
        }
        return (numConsidered / sum);
    }

    public void clear() {
        for (int i = 0; i < this.size; i++) {
            this.samples[i] = 0;
        }
        this.lastValue = -1;
    }

    public void reset() {
        this.clear();
        this.onReset();
    }
}
