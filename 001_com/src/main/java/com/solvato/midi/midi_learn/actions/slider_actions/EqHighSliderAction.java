/*
 * Routes slider control to the high EQ knob of the mixer channel that getMixerChannel selects for
 * playerID.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.mixer.elements.PotiAbstract;

public class EqHighSliderAction extends UMSliderAction_new {
	
	public EqHighSliderAction(String id) {
		super(id);
	}

	@Override
	public PotiAbstract getPoti() {
		return getMixerChannel(playerID).getEqHighPoti();
	}
}
