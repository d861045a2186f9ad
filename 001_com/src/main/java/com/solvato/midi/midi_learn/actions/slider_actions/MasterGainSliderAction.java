/*
 * Binds slider control to the gain slider of the master effects volume and gain panel, which is
 * fetched from its singleton.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.master.MasterEffectsPanel;

import javax.swing.JSlider;

public class MasterGainSliderAction extends UMSliderAction_new {
	
	public MasterGainSliderAction(String id) {
		super(id);
	}

	@Override
	public JSlider getPoti() {
		return MasterEffectsPanel.getInstance().getVolumeGainPanel().getGainSlider();
	}
}
