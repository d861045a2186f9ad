/*
 * Holds one preset's equalizer values, one int per band, without copying the array in or out.
 */
package com.solvato.widgets.master;

/**
 *
 * Data class for an equalizer preset
 */
public class UMEqualizerPreset {

    private int[] bandValues;

    /**
     * Leaves bandValues null until setBandValues is called.
     */
    public UMEqualizerPreset() {
    }

    public UMEqualizerPreset(int numberOfBands) {
        bandValues = new int[numberOfBands];
    }

    public int[] getBandValues() {
        return bandValues;
    }

    public void setBandValues(int[] bandValues) {
        this.bandValues = bandValues;
    }
}
