/*
 * Handles jogwheel release for one player. It clears the touched flag and turns on both the
 * pitch-bend lock and the replacement of pitch bending by scratching, which
 * JogwheelPitchBendAction reads to send later rotation into scratching. It then restarts the touch
 * detection timer and enables detection.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.preferences.midi.MidiPreferences;

import javax.swing.Timer;

public class JogwheelScratchingOffAction extends SimpleAction{

	public JogwheelScratchingOffAction(String id) {
		super(id);
	}

	@Override
	public void actionPerformed(int playerID) {
		if(MidiPreferences.getInstance().isDisableJogwheels())return;
		
		getSoundPlayerPanel(playerID);
		
		MidiPreferences.getInstance().setJogwheelTouched(playerID, false);
		MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID, true);
		MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID, true);
				
		Timer jogwheelRotationDetectionTimer = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerID);
		jogwheelRotationDetectionTimer.restart();
		MidiPreferences.getInstance().setUseJogwheelDetectionTimer(playerID, true);
		
	}

}
