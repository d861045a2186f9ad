package com.solvato.midi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that is triggered with a value from a Midi-Device
 * 
 */
public abstract class MidiValueAction extends AbstractAction {

	/**
	 * Behavior on new TargetValue
	 * 
	 * @param value
	 *            0-127, or -1 when triggered as a plain action
	 */
	public abstract void onValue(int value);

	/**
	 * Runs onValue with -1, so every onValue must accept -1 as well as 0-127.
	 */
	public void actionPerformed(ActionEvent arg0) {

		onValue(-1);
		
	}

}
