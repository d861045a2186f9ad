/*
 * Links the pan knobs of mixer channels 1 and 2. Channel 2's knob supplies the range and current
 * value, and every write sets both knobs.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.mixer.MixerPanel;

import javax.swing.JSlider;

public class PrefadeMixSliderAction extends UMSliderAction_new {

	int maxValue = MixerPanel.getInstance().getChannel1().getPanPoti().getMaximum();

	
	public PrefadeMixSliderAction(String id) {
		super(id);
	}


	@Override
	public JSlider getPoti() {
		return MixerPanel.getInstance().getChannel2().getPanPoti();
	}

	@Override
	protected void setValueNow(double value) {
		// Writes directly rather than through invokeLater. With maxValue 100 and a value of 30,
		// channel 1 gets 70 and channel 2 gets 30.
		MixerPanel.getInstance().getChannel1().getPanPoti().setValue((int)(maxValue - value));
		MixerPanel.getInstance().getChannel2().getPanPoti().setValue((int)value);

	}
}
