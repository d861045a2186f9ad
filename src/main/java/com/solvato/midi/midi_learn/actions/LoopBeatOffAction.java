/*
 * Switches the given player's loop-beat button off: the queued task toggles it only while it is
 * selected, so repeated calls leave it off instead of flipping it back on.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

class LoopBeatOffAction extends SimpleAction
{
	LoopBeatOffAction(final String name)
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
					if (s.buttonLoopBeat.isSelected())
					{
						s = getSoundPlayerPanel(playerID);
						s.buttonLoopBeat.toggle();
					}
				}
			});
	}	
}
