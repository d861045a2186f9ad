/*
 * Listener that switches native reverse for player 2 according to the state of the given toggle
 * button.
 */
package com.solvato.widgets.test;

import com.solvato.widgets.ui.UMToggleButtonSimple;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import model.PlayerNative;

class ScratchPadWidget$6 implements ActionListener {

	ScratchPadWidget$6(final ScratchPadWidget$5 toggleButton) {
		button=toggleButton;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reverse is set to the opposite of the selection, so a selected button turns it off.
		PlayerNative.SetReverse(2, !button.isSelected());

	}

	private UMToggleButtonSimple button;
}
