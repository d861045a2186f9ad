/*
 * Handles release of a touch-sensing jogwheel. It marks the wheel untouched and turns on
 * pitch-bend locking and scratch replacement, so later rotation goes to scratching until a
 * direction change clears them. It then resumes scratching if the last recorded direction was
 * forward. Otherwise it restarts the touch detection timer and sets the detection flag that the
 * scratching action checks.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.swing.Timer;

public class JogwheelScratchingOffAction extends SimpleAction
{
	public JogwheelScratchingOffAction(String _id)
	{
		super(_id);
	}

	@Override
	public void actionPerformed(int playerID)
	{
		if(MidiPreferences.getInstance().isDisableJogwheels())
		{
			return;
		}

		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

		//not touched
		MidiPreferences.getInstance().setJogwheelTouched(playerID,false);
		MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID,true);
		MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID,true);

		// The direction is the one stored by the scratching action; a zero movement counted as not
		// forward.
		if(MidiPreferences.getInstance().isJogwheelDirectionForward(playerID))
		{
			sp.resumeScratching();
		}
		else
		{
			Timer jogwheelRotationDetectionTimer = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerID);
			jogwheelRotationDetectionTimer.restart();
			MidiPreferences.getInstance().setUseJogwheelDetectionTimer(playerID,true);
		}
	}
}
