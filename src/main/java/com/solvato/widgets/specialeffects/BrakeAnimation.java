/*
 * Runs a brake effect as a timing target. Each timing event scales the player's pitch down
 * linearly from startPitch toward zero. begin announces mode code 5 to the SpecialFXController,
 * and end settles playback, restores the original pitch, releases the brake button and announces
 * mode code 6. setSoundPlayerPanel must be called before the animation starts, since it fills in
 * the player that every callback uses.
 */
package com.solvato.widgets.specialeffects;

import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import org.jdesktop.animation.timing.TimingTarget;

/**
 * Timing target that ramps the pitch of the player down from its start pitch to zero.
 */
public class BrakeAnimation implements TimingTarget {
    double startPitch;
    long startTime;
    long beatDuration;
    
    private PlayerFmod4 player;
    UMJToggleButton brakeButton;
    boolean continuePlaying;
    private SoundPlayerPanel soundPlayerPanel;
    /**
     * @param soundPlayerPanel the soundPlayerPanel to set
     */
    public final void setSoundPlayerPanel(SoundPlayerPanel soundPlayerPanel) {
        this.soundPlayerPanel = soundPlayerPanel;
        player = soundPlayerPanel.player;
    }

        @Override
        public void timingEvent(float fraction) {
            // With startPitch 100 and fraction 0.25 the pitch becomes 75, and at fraction 1 it
            // reaches 0.
            double newPitch = startPitch * (1f - fraction);
            player.pitch(newPitch);
        }

        @Override
        public void begin() {
            SpecialFXController.getInstance().fireModeChanged(5, player.getPlayerID());
        }

        @Override
        public void end() {
            if (!continuePlaying) {
                // The play button is clicked before isPlaying is read below, so the seek happens
                // only if playback is still running after that click.
                soundPlayerPanel.buttonPlay.doClick(0);
            }
            if (player.isPlaying() && brakeButton != null) {
                player.setTime(startTime + beatDuration);
            }
            // The original pitch is restored even when playback has stopped.
            player.pitch(startPitch);
            if (brakeButton != null) {
                brakeButton.setSelected(false, true);
            }
            SpecialFXController.getInstance().fireModeChanged(6, player.getPlayerID());
        }

        @Override
        public void repeat() {
        }
    }
