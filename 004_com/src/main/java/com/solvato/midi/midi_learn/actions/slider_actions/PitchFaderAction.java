/*
 * Turns a normalized controller value into a pitch fader position for one player. The value is
 * scaled to 0..10000 and split at a center of 5000: above center it moves toward the fader's
 * maximum, below center toward its minimum. The result is negated when forward is false and set on
 * the fader through invokeLater.
 */
package com.solvato.midi.midi_learn.actions.slider_actions;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;

import java.awt.event.ActionEvent;

public class PitchFaderAction extends SimpleAction
{
	public PitchFaderAction(String _id)
	{
		super(_id);
	}

	public void setAbsoluteValue(double v, boolean forward)
	{
		v *= 10000;
		final FaderPitch pitchfader = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(this.playerID).getSoundPlayerPanel().getFaderPitch();
		double d = 0;
		double center = 5000;
		if(v > center)
		{
			// Example: v=0.75 becomes 7500, so d = 2500 * max / 5000, half the maximum; v=0.25
			// gives half the minimum, and exactly 0.5 leaves d at 0.
			d =  ((v - center) * pitchfader.getMaximumDouble() / (10000D - center));
		}
		else if(v < center)
		{
			d = ((center - v) * pitchfader.getMinimumDouble() / center);
		}
		if(!forward)
		{
			d = -d;
		}
		// The runnable needs an effectively final copy of d.
		final double finalD = d;
		UMSwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				pitchfader.setValue(finalD);
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {}
}
