/*
 * Turns tap times into a running BPM value: each tap after the first converts the gap since the
 * previous tap into BPM, adds it to a MathAverage_HC and stores the rounded average. A lastTime of
 * 0 means no earlier tap; reset clears it.
 */
package com.solvato.main.view;

import com.bley.java.lang.Lang_HC;
import com.solvato.util.MathAverage_HC;

public class BPMTappingResultObject {

    private MathAverage_HC avg;
    private long lastTime;
    private double currentBPM;
    private boolean resetted;
    private int taps;

    {
        resetted = true;
    }

    public BPMTappingResultObject() {
        avg = new MathAverage_HC(200);
        avg.setWindors(2);
        avg.setWindorsOptimizedRange(5);
    }

    public void tap2() {
        long newTime = System.nanoTime() / 1000000;
        long timeDiff = newTime - lastTime;

        if (lastTime != 0) {
            // A gap of 500 ms gives 60000 / 500 = 120 BPM.
            double bpm = 60000 / (double) timeDiff;
            avg.addNumber(bpm);
            if (resetted) {
                resetted = false;
            }
            setBPM(Lang_HC.round(avg.getAverage(), 1));
        }

        lastTime = newTime;

        taps++;
    }

    public void reset() {

        taps = 0;
        lastTime = 0;
        avg.restart();

        resetted = true;
    }

    private void setBPM(double bpm) {
        this.currentBPM = bpm;
    }

    public double getBPM() {
        return currentBPM;
    }

    public boolean isResetted() {
        return resetted;
    }
}
