/*
 * Clicks the sync button of the given player's sound panel from a task queued through
 * UMSwingUtilities.invokeLater, with Swing's default press delay.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

class SyncAction extends SimpleAction
{
	SyncAction(final String name)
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
					s.buttonSync.doClick();
				}
			});
	}	

}
