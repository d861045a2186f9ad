/*
 * Binds slider control to the volume slider of the first input panel in the main GUI, which is
 * fetched from the GUI singleton.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

public class Input1VolumeSliderAction extends UMSliderAction_new {
	
	public Input1VolumeSliderAction(String id) {
		super(id);
	}

	@Override
	public JSlider getPoti() {
		return SolvaTo_GUI.getInstance().getInputsPanel().getInput1Panel().getVolumeSlider();
	}
}
