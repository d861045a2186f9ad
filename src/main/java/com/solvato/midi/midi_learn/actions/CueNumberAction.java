/*
 * Loads a fixed cue point on the chosen player's sound panel, with the load queued onto the Swing
 * event thread.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

class CueNumberAction extends SimpleAction
{
	/**
	 * Fixed at construction, so each cue number needs its own action instance.
	 */
	final int cueNo;

	CueNumberAction(final String name, final int cueNo)
	{
		super(name);
		this.cueNo = cueNo;
	}

	@Override
	public void actionPerformed(final int playerID)
	{
		// The panel for playerID is looked up when the queued task runs, not when the action
		// fires.
		UMSwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				SoundPlayerPanel s = getSoundPlayerPanel(playerID);
				s.loadCuePoint(cueNo, false);
			}
		});
	}
}
