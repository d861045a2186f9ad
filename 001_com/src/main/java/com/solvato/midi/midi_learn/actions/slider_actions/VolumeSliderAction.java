/*
 * Routes slider control to the volume fader of the mixer channel that getMixerChannel picks for
 * playerID.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;

import javax.swing.JSlider;

public class VolumeSliderAction extends UMSliderAction_new {
	
	public VolumeSliderAction(String id) {
		super(id);
	}

	@Override
	public JSlider getPoti() {
		return getMixerChannel(playerID).getFaderVolume();
	}
}
