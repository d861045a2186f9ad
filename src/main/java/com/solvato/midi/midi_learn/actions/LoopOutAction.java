/*
 * Toggles the loop-out button of the given player's sound panel from a task queued through
 * UMSwingUtilities.invokeLater; each call flips it with no check of its current state.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

class LoopOutAction extends SimpleAction
{
	LoopOutAction(final String name)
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
					s.buttonLoopOut.toggle();
				}
			});
	}	
}
