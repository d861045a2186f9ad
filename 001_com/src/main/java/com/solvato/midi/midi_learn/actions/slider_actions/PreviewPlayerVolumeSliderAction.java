/*
 * Binds slider control to the volume slider of the file archive's preview player, which is fetched
 * from its singleton on each getPoti call.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;

import javax.swing.JSlider;

public class PreviewPlayerVolumeSliderAction extends UMSliderAction_new {
	
	public PreviewPlayerVolumeSliderAction(String id) {
		super(id);
	}

	@Override
	public JSlider getPoti() {
		return PreviewPlayer.getInstance().getVolumeSlider();
	}

}
