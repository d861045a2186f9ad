package com.solvato.widgets.common;

import com.solvato.main.controls.ReplayGainCalculatorDialog;

/**
 * Sets the progress bar of the replay gain calculator dialog.
 */
class Task_ReplayGainCalculator$1$1 implements Runnable {
	private int	value;

	private Task_ReplayGainCalculator$1	outer;

	Task_ReplayGainCalculator$1$1(Task_ReplayGainCalculator$1 this$1, int value)
	{
		this.value = value;
		this.outer = this$1;
	}

	/**
	 * Runs on the Swing event thread and puts the value into the bar unscaled.
	 */
	public void run() {
		ReplayGainCalculatorDialog dialog = outer.outer.dialog;
		dialog.pb_analyzingFile.setValue(value);
	}
}
