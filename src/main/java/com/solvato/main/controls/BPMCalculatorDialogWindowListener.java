/*
 * Turns closing the BPM dialog through its window frame into a cancel, which also writes 1 into
 * the shared buffer.
 */
package com.solvato.main.controls;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class BPMCalculatorDialogWindowListener extends WindowAdapter 
{
	private BPMCalculatorDialog dialog;
	BPMCalculatorDialogWindowListener(BPMCalculatorDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void windowClosing(WindowEvent e){
		dialog.cancel();
	}

}
