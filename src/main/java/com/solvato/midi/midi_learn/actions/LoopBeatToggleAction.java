/*
 * Flips the given player's loop-beat button whatever its current state, unlike the on and off
 * actions, from a task queued through UMSwingUtilities.invokeLater.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

class LoopBeatToggleAction extends SimpleAction
{
	LoopBeatToggleAction(final String name)
	{
		super(name);
	}

	@Override
	public void actionPerformed(final int playerID)
	{
			UMSwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					SoundPlayerPanel s = getSoundPlayerPanel(playerID);
					s.buttonLoopBeat.toggle();
				}
			});
	}	
}
