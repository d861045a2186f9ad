package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.util.Objects;

/**
 * Posts one step of the upward reset animation. It keeps its own value so later steps do not alter
 * it.
 */
class FaderPitch$2$2 implements Runnable {

	private double finalV;
	private boolean systemDriven;
	private FaderPitch$2 worker;

	FaderPitch$2$2(FaderPitch$2 outer, double finalV, boolean systemDriven) {
		this.finalV = finalV;
		this.systemDriven = systemDriven;
		Objects.requireNonNull(outer);
		this.worker = outer;
	}
	
	@Override
	public void run() {
			worker.fader.setValue(finalV, systemDriven);	
	}
	
}
