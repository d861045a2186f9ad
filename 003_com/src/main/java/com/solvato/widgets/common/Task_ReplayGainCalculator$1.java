/*
 * Forwards progress values received as a NativeSwingSetter to the replay gain calculator dialog's
 * progress bar, pb_analyzingFile.
 */
package com.solvato.widgets.common;

import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.util.UMSwingUtilities;

/**
 * Forwards the analysis progress to the replay gain calculator dialog.
 */
class Task_ReplayGainCalculator$1 extends NativeSwingSetter {
	final Task_ReplayGainCalculator outer;

	Task_ReplayGainCalculator$1(Task_ReplayGainCalculator task_ReplayGainCalculator) {
		this.outer = task_ReplayGainCalculator;
	}

	/**
	 * Hands the value, wrapped in a Task_ReplayGainCalculator$1$1, to
	 * UMSwingUtilities.invokeLater.
	 */
	public void setValue(final int value) {
		UMSwingUtilities.invokeLater(new Task_ReplayGainCalculator$1$1(this, value));
	}
}
