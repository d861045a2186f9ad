/*
 * Turns tap times into a tempo. Each tap2 call measures the milliseconds since the previous tap,
 * converts the gap to beats per minute and feeds it into a running average, whose rounded value it
 * stores; reset clears the history.
 */
package com.solvato.main.view;

import com.bley.java.lang.Lang_HC;
import com.solvato.util.MathAverage_HC;

public class BPMTappingResultObject {

	private MathAverage_HC avg;
	private long lastTime;
	private double currentBPM;
	private boolean resetted = true;

	private int taps;

	public BPMTappingResultObject() {
			avg = new MathAverage_HC(200);
			
			avg.setWindors(2);
			avg.setWindorsOptimizedRange(5);
	}

    public void tap2() {
        long newTime = System.nanoTime() / 1000000;
        long timeDiff = newTime - lastTime; // in milliseconds
        if (lastTime != 0) { // if first time pressed, we haven't enough
            // information to generate a bpm value
            double bpm = 1 / (timeDiff / 1000.0) * 60;
            avg.addNumber(bpm);
            if (resetted)
				resetted = false;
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
		currentBPM = bpm;
	}

	public double getBPM() {
		return currentBPM;
	}


	public boolean isResetted() {
		return resetted;
	}
}
