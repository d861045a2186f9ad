/*
 * Switches the given player's loop-beat button on by toggling it only while it is unselected.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

class LoopBeatOnAction extends SimpleAction
{
	LoopBeatOnAction(final String name)
	{
		super(name);
	}

	@Override
	public void actionPerformed(final int playerID)
	{
		SoundPlayerPanel s = getSoundPlayerPanel(playerID);
		// The selection is read on the calling thread when the action fires, while the toggle
		// itself runs later in the queued task.
		if (!s.buttonLoopBeat.isSelected())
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
}
