/*
 * Turns jogwheel rotation deltas into pitch bends on a player's pitch control. Each call restarts
 * that player's jogwheel pitch timer. While the player's pitch-bend locking flag is set, it also
 * restarts the lock timer and can hand the rotation to an owned scratching action instead. A
 * change of rotation direction clears both flags, so pitch bending takes over again. pitching is
 * synchronized because olddiff is shared state read and written on every call.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.event.ActionEvent;

import javax.swing.Timer;

public class JogwheelPitchBendAction extends SimpleAction
{
	private final JogwheelScratchingAction jogwheelScratchingAction;

	public JogwheelPitchBendAction(String _id,boolean forward)
	{
		super(_id);
		// The scratching delegate uses the scratching action's id and the same direction flag.
		jogwheelScratchingAction = new JogwheelScratchingAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING.getId(),forward);
	}

	@Override
	public void actionPerformed(ActionEvent e) { }
	/**
	 * Last diff that reached the pitch-bend path, null before the first call; one field serves all
	 * player IDs.
	 */
	private Double olddiff = null;
	public synchronized void pitching(int playerID,double diff, int rotaryMaxValue, long timediff, boolean jogwheeltouchable)
	{
		if(MidiPreferences.getInstance().isDisableJogwheels())
		{
			return;
		}

		// The sign flipped since the last pitch bend, e.g. olddiff 0.5 and diff -0.2, so the
		// locking and scratch-replacement flags are cleared for this player.
		if(olddiff != null && olddiff != diff && (olddiff > 0 && diff <= 0 || olddiff < 0 && diff >= 0))
		{
			MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID, false);
			MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID, false);
		}
		else
		{
			if(MidiPreferences.getInstance().isUsePitchBendLockingTimer(playerID))
			{
				Timer pitchBendingLockTimer = UMActionMap_New_V2.getLockPitchBendingTimerByPlayerID(playerID);
				pitchBendingLockTimer.restart();
				if(MidiPreferences.getInstance().isReplacePitchBendingByScratching(playerID))
				{
					jogwheelScratchingAction.jogwheelForScratching(playerID, diff, rotaryMaxValue, timediff,jogwheeltouchable);
					// Returns before olddiff is updated, so olddiff keeps the last value that was
					// used for pitch bending.
					return;
				}
			}
		}
		olddiff = diff;

		Timer pitchTimer = UMActionMap_New_V2.getJogwheelPitchTimerByPlayerID(playerID);
		pitchTimer.restart();

		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		// The cast truncates toward zero: rotaryMaxValue 3 and diff 0.5 give 1, not 1.5.
		long approxpos = (long)(rotaryMaxValue * diff);
		// The offset is shifted by 100 and clamped to 0..200; offset -20 with approxpos 1 gives
		// 81.
		double pitch = sp.getPitchOffset() + 100 + approxpos;
		pitch = Math.min(200, Math.max(0, pitch));
		// Pitch slider mode 1 uses setPitch, every other mode uses setPitchValue.
		if(SystemPreferences.getInstance().sp_getPitchSliderMode(playerID) == 1)
		{
			sp.getPitchControl().setPitch(pitch);
		}
		else
		{
			sp.getPitchControl().setPitchValue(pitch);
		}
	}
}
