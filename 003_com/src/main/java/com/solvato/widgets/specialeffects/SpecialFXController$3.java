/*
 * Background thread that tells the controller mode 11 started for a player, then raises that
 * player's pitch by one step every 6 ms until the value reaches 200 or the controller is disabled.
 */
package com.solvato.widgets.specialeffects;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.logging.Level;

/**
 * Ramps the pitch of a player up from its current fader value towards 200 %.
 */
class SpecialFXController$3 extends Thread {

	private int playerID;
	private SoundPlayerPanel panel;
	private PlayerFmod4 player;
	private SpecialFXController controller;

	SpecialFXController$3(final SpecialFXController controller, int playerID, SoundPlayerPanel panel, PlayerFmod4 player) {
		this.playerID = playerID;
		this.panel = panel;
		this.player = player;
		this.controller = controller;
	}

	@Override
	public void run() {

		controller.notifyModeChanged(11, playerID);

		SoundPlayerPanel sp = panel;
		FaderPitch f_pitch = sp.f_pitch;
		// The fader value is offset by 100, so a fader value of 0 starts at 100 and gives 100
		// steps, about 600 ms.
		final double d0 = f_pitch.getValueDouble() + 100;// current pitch level
		for (double i = d0; i < 200; i++) {

			// Checked before every step, so clearing enabled stops the ramp partway.
			if (!controller.enabled) {
				break;
			}

			player.pitch(i);
			try {
				Thread.sleep(6);
			} catch (InterruptedException e) {
				// An interrupt is only logged, and the ramp continues.
				controller.logger.log(Level.WARNING, "", e);
			}
		}
	}
}
