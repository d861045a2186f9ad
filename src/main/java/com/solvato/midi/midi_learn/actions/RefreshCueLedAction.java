/*
 * Asks the LED map registered for a player to redraw its cue LED from the sound file loaded in
 * that player's panel.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.midi.midi_learn.LEDComponentMap;
import com.solvato.midi.midi_learn.LEDComponentsManager;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

class RefreshCueLedAction extends SimpleAction
{
	RefreshCueLedAction(final String name)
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
					// Both the map and the panel are looked up inside the queued task, so
					// loadedSoundFile is read as it stands when the task runs.
					LEDComponentMap m = LEDComponentsManager.getInstance().getLedComponentMap(playerID);
					SoundPlayerPanel s = getSoundPlayerPanel(playerID);
					m.refreshCueLED(playerID, s.loadedSoundFile);
				}
			});
	}
}
