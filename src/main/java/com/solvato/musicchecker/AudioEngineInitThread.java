/*
 * Sets the owner dialog's player on its own thread, so the dialog constructor does not wait for
 * audio setup. When SolvaTo_GUI.instance is null (standalone), it passes the licence key path and
 * purchase ID to PlayerFmod4.skfu, initialises the engine and then creates a new PlayerFmod4.
 * Otherwise it reuses the first panel's player from DualSoundPlayer. Until run finishes, the
 * dialog's player stays null.
 */
package com.solvato.musicchecker;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.pn.Frequency;
import com.solvato.model.licence.MixerQuality;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.SoundSystem;
import com.solvato.model.pn.TimeStretchingQuality;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;

import java.util.Objects;

final class AudioEngineInitThread extends Thread
{
	private MusicCheckerDialog owner;

	AudioEngineInitThread(final MusicCheckerDialog owner)
	{
		super();
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public void run()
	{
		if (SolvaTo_GUI.instance == null)
		{
			System.out.println("1. initMidiChoice audioengine");
			PlayerFmod4.skfu(UMS.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());
			// The engine is initialised before the player below is constructed, and that order is
			// kept.
			PlayerFmod4.initAudioEngine(SoundSystem.AUTODETECT,
			    MixerQuality.MIXER_QUALITY_NORMAL, TimeStretchingQuality.TIMESTRETCHING_QUALITY_COMPROMISE, Frequency.FREQUENCY_44100,
			    0, 20, 60);
			this.owner.player = new PlayerFmod4(1);
		}
		else
		{
			this.owner.player = DualSoundPlayer.getInstance().soundPlayerPanel1.player;// used from SolvaTo
		}

	}

}
