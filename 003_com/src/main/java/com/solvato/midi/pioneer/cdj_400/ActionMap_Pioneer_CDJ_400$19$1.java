/*
 * Applies a pitch control value to the active player's pitch slider, mirroring it around 127
 * first. A mirrored value equal to the center snaps the slider to center; anything else sets the
 * pitch relative to the center.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.MidiStroke;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.UMSlider;

final class ActionMap_Pioneer_CDJ_400$19$1 implements Runnable {

	
	private MidiStroke stroke;
	
	
	private ActionMap_Pioneer_CDJ_400$19 owner;
	
	
	ActionMap_Pioneer_CDJ_400$19$1(ActionMap_Pioneer_CDJ_400$19 owner, MidiStroke stroke) {
	
		this.stroke = stroke;
		this.owner = owner;
	}

	
	@Override
	public final void run() {
		
		int value = stroke.getData2();
		// invert the controller direction
		value = -1 * (value-127);	
		
		if (value == owner.actionMap.data2CenterValue) { 
	
			SoundPlayerPanel panel = owner.actionMap.getSoundPlayerPanel(
					owner.actionMap.prefs.getActivePlayer());
			((UMSlider)panel.f_pitch).setValueCenter();
		
		} else {
			// Uses the active player from preferences, not the playerID the action was called
			// with.
			SoundPlayerPanel panel = owner.actionMap.getSoundPlayerPanel(owner.actionMap.prefs.getActivePlayer());
			panel.f_pitch.setPitchRelativeToCenter(value, owner.actionMap.data2CenterValue);
		}
	}
}
