/*
 * Drives the mixer crossfader, subject to two MIDI preferences that are read on every write. When
 * the crossfader is disabled, values are dropped. With the hamster switch on, the value is
 * mirrored as 200 minus the value, so 50 becomes 150.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;

import javax.swing.JSlider;

public class CrossfaderSliderAction extends UMSliderAction_new {
	private final MidiPreferences midiPrefs = MidiPreferences.getInstance();
	private Integer max;
	private CrossFader crossfader;

	public CrossfaderSliderAction(String id) {
		super(id);
	}

	@Override
	public JSlider getPoti() {
		return MixerPanel.getInstance().getCrossfaderPanel().getCrossFader();
	}


	@Override
	protected void setValueNow(double valueNew) {
		if(!midiPrefs.isDisableCrossfader()) {
			if(midiPrefs.isCrossfaderHamsterSwitch()) {
				valueNew = 200.0 - valueNew;
			}
			super.setValueNow(valueNew);
		}
	}

}
