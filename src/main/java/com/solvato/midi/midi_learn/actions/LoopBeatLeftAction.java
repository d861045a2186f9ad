/*
 * Clicks the left loop-beat button of the given player's sound panel, looked up inside a task
 * queued through UMSwingUtilities.invokeLater.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

class LoopBeatLeftAction extends SimpleAction
{
	LoopBeatLeftAction(final String name)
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
					// The no-argument doClick keeps Swing's default short press delay.
					s.buttonLoopBeatLeft.doClick();
				}
			});
	}	

}
