/*
 * Carries the outputs of one analysis run. The caller sets only the target buffer; the remaining
 * fields have getters but no setters and are filled by the native side.
 */
package com.solvato.model.pn;

import com.solvato.model.licence.BeatEvent;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Results of PlayerNative.AnalyzeData. The caller hands in the target buffer for the waveform
 * (8 bytes per pixel); the native engine fills it and sets BPM, beats and beat grid.
 */
public class WaveAnalyzerResult {

    private ByteBuffer targetBuffer;
    private double bpm;
    /**
     * Starts as an empty list rather than null, so callers can iterate it even when no beats were
     * added.
     */
    private ArrayList<BeatEvent> beatEvents = new ArrayList<BeatEvent>();
    private double beatInterval;
    private double beatPhaseShift;

    public ByteBuffer getTargetBuffer() {
        return targetBuffer;
    }

    public void setTargetBuffer(ByteBuffer targetBuffer) {
        this.targetBuffer = targetBuffer;
    }

    public double getBPM() {
        return bpm;
    }

    public ArrayList<BeatEvent> getBeatEvents() {
        return beatEvents;
    }

    public double getBeatInterval() {
        return beatInterval;
    }

    public double getBeatPhaseShift() {
        return beatPhaseShift;
    }
}
