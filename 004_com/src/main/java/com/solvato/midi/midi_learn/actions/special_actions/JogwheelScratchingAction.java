/*
 * Sends jogwheel rotation to a player's pitch control as scratch movement and records the rotation
 * direction in MidiPreferences. Wheels without touch sensing stop any running scratch and restart
 * a non-touch detection timer on each call. Touch-sensing wheels restart the touch detection timer
 * only while the player's detection flag is set. Nothing happens when jogwheels are disabled or
 * the player has no panel.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.model.playback.PlaybackException;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

public class JogwheelScratchingAction extends SimpleAction
{
	boolean forward;
	private String id;
	private Logger logger = Logger.getLogger(getClass().getName());

	public JogwheelScratchingAction(String _id,boolean forward)
	{
		super(_id);
		this.id = _id;
		this.forward = forward;
	}

	@Override
	public void actionPerformed(ActionEvent e) { }

	public void jogwheelForScratching(int playerID,double diff, int rotaryMaxValue,long timediff,boolean jogwheeltouchable)
	{
		if(MidiPreferences.getInstance().isDisableJogwheels())
		{
			return;
		}

		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		if(sp != null)
		{
			if(!jogwheeltouchable)
			{
				// A nonzero scratch speed means a scratch is running, so it is stopped before this
				// movement is applied.
				if(sp.getPitchControl().getScratchSpeed() != 0.0)
				{
					sp.stopScratching();
				}
				Timer t = UMActionMap_New_V2.getJogwheelRotationDetectionNonTouchTimer(playerID);
				// timediff is divided by 1,000,000 as if in nanoseconds, so 20,000,000 gives a
				// delay of 20 + 50 = 70 ms.
				t.setInitialDelay((int) (timediff/1000000.0 + 50));
				t.restart();
			}

			// Example: rotaryMaxValue 3 and diff 0.01 give 30; a zero result records the direction
			// as not forward.
			long approxDiff = (long)(rotaryMaxValue * diff * 1000);
			MidiPreferences.getInstance().setJogwheelDirection(playerID,approxDiff > 0);
			try
			{
				sp.getPitchControl().scratch(approxDiff,timediff);
			}
			catch (PlaybackException e)
			{
				// A failed scratch is only logged, and the touch timer below still runs.
				logger.log(Level.WARNING, "", e);
			}

			if(jogwheeltouchable)
			{
				// This flag is set by the release handler when the wheel was last turned backward.
				if(MidiPreferences.getInstance().isUseJogwheelDetectionTimer(playerID))
				{
					Timer jogwheelRotationDetectionTimer = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerID);
					jogwheelRotationDetectionTimer.setInitialDelay((int)((timediff/1000000.0)  + 50));
					jogwheelRotationDetectionTimer.restart();
				}
			}
		}
	}
}
