/*
 * Adapts a player's BarSearch2 seek bar to the slider-action interface. Each accessor first calls
 * getPoti, which reloads the poti field from the current player's panel and returns null, then
 * reads or seeks through that field by percent.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.swing.JSlider;

public class SearchAction extends UMSliderAction_new {

	private BarSearch2 poti;

	public SearchAction(String id) {
		super(id);

		// With player ID -1, poti stays null until a getter reloads it.
		if (getPlayerID() == -1) {
			poti = null;
		} else {
			SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(getPlayerID());
			poti = soundPlayerPanel.barSearch;
		}
	}

	@Override
	public JSlider getPoti() {
		SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(getPlayerID());
		poti = soundPlayerPanel.barSearch;
		return null;
	}

	@Override
	public double getMaximum() {
		getPoti();
		// Example: a bar maximum of 1000 is reported as 100.
		return poti.getMaximum()/10;
	}

	@Override
	public double getMinimum() {
		getPoti();
		return poti.getMinimum();
	}

	@Override
	public void setValueNow(double valueNew) {
		getPoti();
		poti.seekToPercent(valueNew);
	}

	@Override
	public double getValue() {
		getPoti();
		return poti.getPercent();
	}

}
