/*
 * Presses the cue button of the given player's sound panel from a task queued through
 * UMSwingUtilities.invokeLater; doClick(0) fires the click with no visible press delay.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

class CueAction extends SimpleAction
{
	CueAction(final String name)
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
					s.buttonCue.doClick(0);
				}
			});
	}

}
