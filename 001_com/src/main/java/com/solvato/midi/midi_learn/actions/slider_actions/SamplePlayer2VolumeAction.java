/*
 * Binds slider control to the volume slider of the second sample player, which is obtained from
 * the WidgetManager singleton on each lookup.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.filearchive.WidgetManager;

import javax.swing.JSlider;

public class SamplePlayer2VolumeAction extends UMSliderAction_new {
	
	public SamplePlayer2VolumeAction(String id) {
		super(id);
	}

	@Override
	public JSlider getPoti() {
		return WidgetManager.getInstance().getSamplePlayer2().getVolumeSlider();
	}

}
