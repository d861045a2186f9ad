/*
 * Binds slider control to the volume slider of the master effects AGC panel, which is looked up
 * from its singleton.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.master.MasterEffectsPanel;

import javax.swing.JSlider;

public class AGCVolumeSliderAction extends UMSliderAction_new {
	
	public AGCVolumeSliderAction(String id) {
		super(id);
	}

	@Override
	public JSlider getPoti() {
		return MasterEffectsPanel.getInstance().getAgcPanel().getVolumeSlider();
	}
}
