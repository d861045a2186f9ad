/*
 * Handles release of a touch-sensitive jogwheel: it marks the wheel untouched and re-arms the
 * pitch-bend lock with scratching replacement, so JogwheelPitchBendAction keeps routing movement
 * to scratching while the lock holds. It then restarts the touch rotation-detection timer and
 * enables the preference that lets jogwheelForScratching restart that timer.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.preferences.midi.MidiPreferences;

import javax.swing.Timer;

public class JogwheelScratchingOffAction extends SimpleAction {

	public JogwheelScratchingOffAction(String id) {
		super(id);
	}

	@Override
	public void actionPerformed(int playerID) {
		
		if (MidiPreferences.getInstance().isDisableJogwheels()){
			return;
		}
		
		getSoundPlayerPanel(playerID);

		MidiPreferences.getInstance().setJogwheelTouched(playerID, false);
		
		//restore pitching interface
		MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID, true);
		MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID, true);
		
		Timer lockJogwheelRotationController = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerID);
		lockJogwheelRotationController.restart();
		
		// Set after the restart; from here on each scratching movement on a touch-capable wheel
		// restarts this timer again.
		MidiPreferences.getInstance().setUseJogwheelDetectionTimer(playerID, true);

	}

}
