/*
 * Lists the selectable loop widths as beat counts, doubling from 1/32 to 32, each paired with its
 * display label.
 */
package com.solvato.waveformcontrol.core;

/**
 *
 * Aufloesung der Loop-Breite an die Beats einer BPM-Angabe
 *
 */
public enum LoopRange {
    /**
     * The divisor is a double, so 1/32.0 yields 0.03125; integer division would yield 0.
     */
    LOOP_RANGE_1_32(1/32.0, "1/32"),
    LOOP_RANGE_1_16(1/16.0, "1/16"),         
    LOOP_RANGE_1_8(1/8.0, "1/8"),        
    LOOP_RANGE_1_4(1/4.0, "1/4"),       
    LOOP_RANGE_1_2(1/2.0, "1/2"),
    LOOP_RANGE_1(1.0, "1"),
    LOOP_RANGE_2(2.0, "2"),
    LOOP_RANGE_4(4.0, "4"),
    LOOP_RANGE_8(8.0, "8"),
    LOOP_RANGE_16(16.0, "16"),
    LOOP_RANGE_32(32.0, "32");

    public double beats;        // Beat-Aufloesung
    public String name;         // Anzeigename der Faktorangabe

    private LoopRange(double beats, String name) {
        this.beats = beats;
        this.name = name;
    }
}
