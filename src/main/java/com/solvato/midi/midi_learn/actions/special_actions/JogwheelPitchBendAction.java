/*
 * Turns jogwheel movement into pitch changes for a player, or hands the movement to an embedded
 * scratching action while a per-player pitch-bend lock is set. pitching first checks the
 * jogwheels-disabled preference. A sign change against the previous delta clears the lock flags.
 * Otherwise an active lock restarts its timer and, if scratching replacement is on, delegates and
 * returns. Any call that gets past this stores the delta, restarts the per-player pitch timer and
 * sets a clamped pitch from the fader value plus the scaled delta.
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

	/**
	 * Built with the scratching enum id and the same forward flag; it is used only while both the
	 * lock flag and the replace flag are set for the player.
	 */
	private final JogwheelScratchingAction jogwheelScratchingAction;
	/**
	 * Previous delta, null until the first call that gets past the early returns; one value is
	 * kept for all player IDs.
	 */
	private Double olddiff = null;

	public JogwheelPitchBendAction(final String id, final boolean forward)
	{
		super(id);
		jogwheelScratchingAction = new JogwheelScratchingAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING.getId(), forward);
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
	}

	public synchronized void pitching(final int playerID, final double diff, final int rotaryMaxValue, final long timediff, final boolean jogwheeltouchable)
	{
		if (MidiPreferences.getInstance().isDisableJogwheels())
		{
			return;
		}
		// direction changed: cancel the pitch bend lock
		if (olddiff != null && olddiff != diff
				&& ((olddiff > 0 && diff <= 0) || (olddiff < 0 && diff >= 0)))
		{
			MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID, false);
			MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID, false);
		}
		else
			// are we in a pitching lock?
			if (MidiPreferences.getInstance().isUsePitchBendLockingTimer(playerID))
			{
				final Timer lockPitchBendingTimerByPlayerID = UMActionMap_New_V2.getLockPitchBendingTimerByPlayerID(playerID);
				lockPitchBendingTimerByPlayerID.restart();
				if (MidiPreferences.getInstance().isReplacePitchBendingByScratching(playerID))
				{
					jogwheelScratchingAction.jogwheelForScratching(playerID, diff, rotaryMaxValue, timediff, jogwheeltouchable);
					// Returning here skips storing olddiff, so the next direction check still
					// compares against the delta from before scratching took over.
					return;
				}
			}
		// Stored only after the direction check, which needs the previous value.
		olddiff = diff; // store old value for diff

		final Timer jogwheelPitchTimer = UMActionMap_New_V2.getJogwheelPitchTimerByPlayerID(playerID);
		jogwheelPitchTimer.restart();

		final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		isnewVersion();
		// Example: rotaryMaxValue 2 and diff 0.6 give 1.2, truncated to 1.
		final long approxpos = (long) (rotaryMaxValue * diff);

		// Example: fader -5 with approxpos 1 gives -5 + 100 + 1 = 96; results outside 0..200 are
		// clamped to the nearest bound.
		final double pitch = Math.min(
				200,
				Math.max(
						0,
						sp.faderPitch.getValueDouble() + 100 + approxpos
						));
		// pitch slider mode 1: time stretching
		if (SystemPreferences.getInstance().sp_getPitchSliderMode(playerID) == 1)
			sp.player.setTimeStretching(pitch);
		else
			sp.player.pitch(pitch);
	}
}
