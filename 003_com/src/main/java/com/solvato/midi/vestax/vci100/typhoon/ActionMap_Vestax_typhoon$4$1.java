package com.solvato.midi.vestax.vci100.typhoon;

import com.solvato.midi.MidiStroke;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.UMSlider;

/**
 * Applies a pitch fader stroke to the player's pitch slider.
 */
final class ActionMap_Vestax_typhoon$4$1 implements Runnable {
	
	private MidiStroke stroke;
	
	private int playerID;
	
	private ActionMap_Vestax_typhoon$4 outerAction;
	
	ActionMap_Vestax_typhoon$4$1(ActionMap_Vestax_typhoon$4 outerAction, MidiStroke stroke, int playerID){
		this.stroke = stroke;
		this.playerID = playerID;
		this.outerAction = outerAction;
	}

	@Override
	public final void run() {
					
		int value ;
	
		// fader direction is inverted
		value = Math.abs(Math.min(127, Math.max(0, 127-stroke.getData2())));
		
		// The fader center, data2 64, inverts to 63 rather than the center value 64. It is
		// therefore snapped to the slider center instead of being passed on.
		if (value == 63){
			SoundPlayerPanel sp = outerAction.typhoonActionMap.getSoundPlayerPanel(playerID);
			((UMSlider) sp.f_pitch).setValueCenter();
		}
		else{
			SoundPlayerPanel sp = outerAction.typhoonActionMap.getSoundPlayerPanel(playerID);
			sp.f_pitch.setPitchValue(value, outerAction.typhoonActionMap.data2CenterValue);
		}
	}
}
