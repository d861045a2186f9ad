/*
 * Forwards progress values received as a NativeSwingSetter to the BPM calculator dialog's progress
 * bar.
 */
package com.solvato.widgets.common;

import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.util.UMSwingUtilities;

/**
 * Forwards the analysis progress to the BPM calculator dialog.
 */
class Task_BPMCalculator$1 extends NativeSwingSetter {
	final Task_BPMCalculator outer;

	Task_BPMCalculator$1(Task_BPMCalculator task_BPMCalculator) {
		this.outer = task_BPMCalculator;

	}

	/**
	 * Hands the value, wrapped in a Task_BPMCalculator$1$1, to UMSwingUtilities.invokeLater.
	 */
	public void setValue(final int value) {
		UMSwingUtilities.invokeLater(new Task_BPMCalculator$1$1(this, value));
	}
}
