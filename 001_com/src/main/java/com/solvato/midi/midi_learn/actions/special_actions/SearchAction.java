/*
 * Maps a MIDI slider control onto a player's search bar. Each read or write first fetches the bar
 * again from the player's panel through getPoti, then reads the bounds and value from it or sets
 * its search value.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.UMSliderAction_new;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.swing.JSlider;

public class SearchAction extends UMSliderAction_new{

	private BarSearch2 poti;

	public SearchAction(String id) {
		super(id);
		// A player ID of -1 leaves the bar unset until getPoti runs.
		if(getPlayerID()==-1){
			poti=null;
		}else{
			SoundPlayerPanel sp=getSoundPlayerPanel(getPlayerID());
			poti=sp.getBarSearch();
		}
	}

	@Override
	public JSlider getPoti() {
		SoundPlayerPanel sp=getSoundPlayerPanel(getPlayerID());
		poti=sp.getBarSearch();
		return null;
	}

	@Override
	protected double getMaximum() {
		getPoti();
		return poti.getMaximum()/10;
	}

	@Override
	protected double getMinimum() {
		getPoti();
		return poti.getMinimum();
	}

	@Override
	protected void setValueNow(double valueNew) {
		getPoti();
		poti.setSearchValue(valueNew);
	};
	
	@Override
	protected double getValue() {
		getPoti();
		return poti.getSearchValue();
	};
	
}
