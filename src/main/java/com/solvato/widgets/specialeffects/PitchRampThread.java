/*
 * Runs a pitch ramp on its own thread. After announcing mode code 11, it starts from the pitch
 * fader value plus 100 and raises the player's pitch by 1 every 6 milliseconds. It stops on
 * reaching 200 or when the controller's rampActive flag is cleared.
 */
package com.solvato.widgets.specialeffects;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.logging.Level;

class PitchRampThread extends Thread {

    private int playerID;
    private SoundPlayerPanel soundPlayerPanel;
    private PlayerFmod4 player;
    private SpecialFXController controller;

    PitchRampThread(SpecialFXController controller, int playerID, SoundPlayerPanel soundPlayerPanel, PlayerFmod4 player) {
        super();
        this.playerID = playerID;
        this.soundPlayerPanel = soundPlayerPanel;
        this.player = player;
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.fireModeChanged(11, playerID);
        FaderPitch fader = soundPlayerPanel.faderPitch;
        // A fader value of 0 starts at 100, giving 100 steps of about 600 ms in all.
        double current = fader.getValueDouble() + 100;

        // pitch: up to 200%
        while (current < 200 && controller.rampActive) {

            player.pitch(current);

            current += 1;
            try {
                sleep(6);
            } catch (InterruptedException ex) {
                // An interruption is only logged and the loop carries on, so stopping depends on
                // rampActive or reaching 200.
                controller.logger.log(Level.WARNING, "", ex);
            }
        }
    }
}
