package com.solvato.widgets.common;

import com.solvato.main.controls.BPMCalculatorDialog;

/**
 * Sets the progress bar of the BPM calculator dialog.
 */
class Task_BPMCalculator$1$1 implements Runnable {
	private int	value;

	private Task_BPMCalculator$1	outer;

	/**
	 * Captures the value, which is applied later on the Swing event thread.
	 */
	Task_BPMCalculator$1$1(Task_BPMCalculator$1 this$1, int value)
	{
		this.value = value;
		this.outer = this$1;
	}

	public void run() {
		BPMCalculatorDialog dialog = outer.outer.dialog;
		dialog.pbAnalyzingFile.setValue(value);
	}
}
