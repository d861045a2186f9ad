/*
 * Handles jogwheel touch for one player. It marks the jogwheel as touched with forward direction,
 * stops the touch detection timer that the release and scratching actions arm, and resets the
 * player's scratch speed.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.swing.Timer;

public class JogwheelScratchingOnAction extends SimpleAction{

	public JogwheelScratchingOnAction(String id) {
		super(id);
	}

	@Override
	public void actionPerformed(int playerID) {
		if(MidiPreferences.getInstance().isDisableJogwheels())return;

		MidiPreferences.getInstance().setJogwheelTouched(playerID, true);
		MidiPreferences.getInstance().setJogwheelDirection(playerID, true);
		Timer jogwheelRotationDetectionTimer = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerID);
		jogwheelRotationDetectionTimer.stop();

		SoundPlayerPanel sp=getSoundPlayerPanel(playerID);
		sp.resetScratchSpeed();
	}

}
