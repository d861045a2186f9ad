/*
 * Holds the settings of one analysis run as plain fields. The job bits are fixed at construction
 * and have only a getter. Precision, BPM range, calculation window and waveform resolution are set
 * afterwards and have no Java getters.
 */
package com.solvato.model.pn;

/**
 * What PlayerNative.AnalyzeData calculates for a file: the job bits (GAOPTIONS values, plus
 * UM_WAVEANALYZER_OPTION_BEATTRACK), the part of the song in ms, the resolution of the waveform
 * and the BPM search range. The native engine reads the fields.
 */
public class WaveAnalyzerOptions {

    /**
     * A single bit, 0x100, that is combined with the other job bits passed to the constructor to
     * request beat tracking.
     */
    public static final int UM_WAVEANALYZER_OPTION_BEATTRACK = 0x100;

    private int options;
    private int bpmPrecision;
    private float minBPM;
    private float maxBPM;
    private int startCalcPositionMs;
    private int endCalcPositionMs;
    /**
     * Milliseconds of audio per waveform pixel; a smaller value gives more pixels for the same
     * stretch of song.
     */
    private double msPerPixel;

    public WaveAnalyzerOptions(int options) {
        this.options = options;
    }

    public int getOptions() {
        return options;
    }

    public void setBPMPrecision(int bpmPrecision) {
        this.bpmPrecision = bpmPrecision;
    }

    public void setMinBPM(float minBPM) {
        this.minBPM = minBPM;
    }

    public void setMaxBPM(float maxBPM) {
        this.maxBPM = maxBPM;
    }

    public void setStartCalcPositionMs(int startCalcPositionMs) {
        this.startCalcPositionMs = startCalcPositionMs;
    }

    public void setEndCalcPositionMs(int endCalcPositionMs) {
        this.endCalcPositionMs = endCalcPositionMs;
    }

    public void setMsPerPixel(double msPerPixel) {
        this.msPerPixel = msPerPixel;
    }
}
