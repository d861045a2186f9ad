/*
 * Runs a spin-up effect as a timing target. begin picks the starting pitch and starts playback
 * from pitch 0 if the panel's player is stopped. timingEvent interpolates linearly toward
 * targetPitch, and end pins the pitch to targetPitch exactly.
 */
package com.solvato.widgets.specialeffects;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import org.jdesktop.animation.timing.TimingTarget;

/**
 * This effect tweens (linear interpolation) the pitch from a start to a target pitch.
 * The start is usually 0%, however it can also adapt to an already pitched player (pause, playing, pitching, pause, engage, ...)
 */
public class SpinUpAnimation implements TimingTarget {

    public double targetPitch;
    public PlayerFmod4 player;
    public SoundPlayerPanel soundPlayerPanel;
    private double startPitch = 0;

    @Override
    public void timingEvent(float fraction) {
        // linear interpolation
        double tween;
        // With startPitch 40, targetPitch 100 and fraction 0.5 this gives 70.
        tween = ((targetPitch - startPitch) * fraction) + startPitch;
        player.pitch(tween);
    }

    @Override
    public void begin() {
        // The playing check reads soundPlayerPanel.player while pitch changes go to the player
        // field, so both must be set before begin.
        if (!soundPlayerPanel.player.isPlaying()) {
            player.pitch(0);
            startPitch = 0;
            soundPlayerPanel.buttonPlay.doClick(0);
        } else {
            startPitch = player.getPitchLevel();
        }
    }

    @Override
    public void end() {
        player.pitch(targetPitch);
    }

    @Override
    public void repeat() {
    }
}
