/*
 * Handles a jogwheel touch for one player, unless jogwheels are disabled in preferences. It
 * records the touch with a forward direction, stops that player's touch-detection timer so it does
 * not fire a release, and resets the player's virtual VT mode to 0.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.swing.Timer;

public class JogwheelScratchingOnAction extends SimpleAction {

	public JogwheelScratchingOnAction(String id) {
		super(id);
	}

	@Override
	public void actionPerformed(int playerID) {

		if (MidiPreferences.getInstance().isDisableJogwheels()){
			return;
		}

		// jogwheel touched!
		MidiPreferences.getInstance().setJogwheelTouched(playerID, true);	

		// set direction
		MidiPreferences.getInstance().setJogwheelDirection(playerID, true);

		// stop "old" timer!
		Timer jtm = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerID);		
		jtm.stop();

		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		if (sp != null) {
			sp.setVirtualVTMode(0.0);
		}
	}
}
