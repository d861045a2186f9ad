/*
 * Routes slider control to the echo knob of the mixer channel that getMixerChannel picks for
 * playerID.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

public class FlangerSliderAction extends UMSliderAction_new {
	
	public FlangerSliderAction(String id) {
		super(id);
	}

	@Override
	public JSlider getPoti() {
		return getMixerChannel(playerID).getEchoPoti();
	}
}
