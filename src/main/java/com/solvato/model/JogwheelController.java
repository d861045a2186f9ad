/*
 * Drives one deck's jogwheel as pitch bending or scratching, with CD-mode and movement handling
 * left to subclasses. startJogwheelMode snapshots the deck into a lazily created PlayerState and
 * picks pitch or scratch mode. stopJogwheelMode later reads the same flags to undo that choice.
 * While pitch bending, the fader value, waveform zoom and player pitch are kept on one scale,
 * shifted by 100 from the fader. A panel must be attached with setSoundPlayerPanel before a
 * session starts.
 */
package com.solvato.model;

import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.Toolkit;

public abstract class JogwheelController {
    /**
     * Holds the per-session snapshot; it stays null until getPlayerState first runs, and several
     * methods below read it directly rather than through the getter.
     */
    protected PlayerState playerState;
    protected int currentPlayerID;
    protected WaveformView waveformController;
    /**
     * Set to the screen width in pixels when pitch mode starts.
     */
    protected int availableSpace;

    public void setSoundPlayerPanel(SoundPlayerPanel soundPlayerPanel) {
        getPlayerState().panel = soundPlayerPanel;
    }

    /**
     * Creates the state on first use, so callers of this getter never see null.
     */
    protected PlayerState getPlayerState() {
        if (playerState == null) {
            playerState = new PlayerState();
        }
        return playerState;
    }

    public void startScratchMode() {
        if (getPlayerState().panel == null) {
            return;
        }
        PlayerState state = getPlayerState();
        state.scratchMode = true;
        SoundPlayerPanel panel = state.panel;
        panel.enterVirtualVinyl(0.0);
    }

    public boolean isScratchMode() {
        return getPlayerState().scratchMode;
    }

    public void finishScratchMode() {
        playerState.scratchMode = false;
        if (playerState.panel == null) {
            return;
        }
        playerState.panel.exitVirtualVinyl(1.0);
    }

    public void setScratchMode(boolean enabled) {
        getPlayerState().scratchMode = enabled;
    }

    /**
     * Counts as playing only when the player runs forward in normal mode: it must be playing, not
     * frame searching, and have a virtual turntable mode above 0.0.
     */
    public boolean checkIfIsPlaying() {
        if (getPlayerState().panel == null) {
            return false;
        }
        SoundPlayerPanel panel = getPlayerState().panel;
        Player_IF player = panel.player;
        if (player.isPlaying() && !player.isFrameSearching() && player.getVirtualVTMode() > 0.0) {
            return true;
        }
        return false;
    }

    /**
     * Reads faderPitch without a null check, so a panel must already be attached.
     */
    public void startJogwheelMode(boolean p_bPitchMode) {
        PlayerState state = getPlayerState();
        state.vinylMode = SystemPreferences.getInstance().isVinylMode();
        // Captured here so that finishPitchMode can later bring the player back to this play
        // state.
        state.wasPlaying = checkIfIsPlaying();
        SoundPlayerPanel panel = state.panel;
        FaderPitch f_pitch = panel.faderPitch;
        // Stored shifted by 100: a fader at -8 is saved as 92, and finishPitchMode subtracts 100
        // again to restore the fader.
        state.mouseDownPitch = f_pitch.getValueDouble() + 100.0;
        state.pitchMode = p_bPitchMode;
        if (state.vinylMode) {
            startJogwheelVinylMode();
        } else {
            startJogwheelCDMode();
        }
        // A cued deck loses its cued flag and enters cue mode instead; the play button is
        // refreshed to show the change.
        if (state.panel.cued) {
            state.panel.cued = false;
            state.panel.buttonPlay.updateUI();
            state.panel.cueMode = true;
        }
    }

    public void startJogwheelVinylMode() {
        PlayerState state = getPlayerState();
        // Pitch bending needs a playing deck and a request for pitch mode; in every other case the
        // wheel scratches.
        if (state.wasPlaying && state.pitchMode) {
            startPitchMode();
        } else {
            startScratchMode();
        }
    }

    private void startPitchMode() {
        PlayerState state = getPlayerState();
        state.scratchMode = false;
        state.pitchStart = state.mouseDownPitch;
        SoundPlayerPanel panel = state.panel;
        // The fader range is split into 50 steps, so a maximum of 8 gives a step of 0.16.
        state.pitchStep = panel.faderPitch.getMaximum() / 50.0;
        availableSpace = Toolkit.getDefaultToolkit().getScreenSize().width;
    }

    public void startJogwheelCDMode() {
    }

    /**
     * Returns when no state exists, because no session was started.
     */
    public void stopJogwheelMode() {
        if (playerState == null) {
            return;
        }
        if (playerState.vinylMode) {
            stopJogwheelVinylMode();
        } else {
            stopJogwheelCDMode();
        }
    }

    private void stopJogwheelCDMode() {
    }

    private void stopJogwheelVinylMode() {
        // Makes the same test as startJogwheelVinylMode, so wasPlaying and pitchMode must not
        // change during the session.
        if (playerState.wasPlaying && playerState.pitchMode) {
            finishPitchMode();
        } else {
            finishScratchMode();
        }
    }

    protected void setPitchValue(double value) {
        if (playerState.panel == null) {
            return;
        }
        SoundPlayerPanel panel = playerState.panel;
        ButtonPitchSwitch pitchSwitch = panel.buttonPitchSwitch;
        int pitchMode = pitchSwitch.getMode();
        // Switch mode 0 sends the value to pitch and mode 1 to time stretching; any other mode
        // leaves the player unchanged.
        if (pitchMode == 0) {
            panel = playerState.panel;
            panel.player.pitch(value);
        } else if (pitchMode == 1) {
            panel = playerState.panel;
            panel.player.setTimeStretching(value);
        }
    }

    protected void finishPitchMode() {
        // A locked pitch keeps the value reached during the gesture; otherwise the fader, zoom and
        // player return to the value saved at mouse-down.
        if (!playerState.pitchLocked) {
            if (playerState.panel != null) {
                SoundPlayerPanel panel = playerState.panel;
                panel.faderPitch.setValue(playerState.mouseDownPitch - 100.0, false);
            }
            if (waveformController != null) {
                waveformController.setZoom(playerState.mouseDownPitch);
            }
            setPitchValue(playerState.mouseDownPitch);
        }
        if (playerState.pitchBendUpActive) {
            SoundPlayerPanel panel = playerState.panel;
            panel.buttonPitchBendUp.setSelected(false);
            playerState.pitchBendUpActive = false;
        }
        if (playerState.pitchBendDownActive) {
            SoundPlayerPanel panel = playerState.panel;
            panel.buttonPitchBendDown.setSelected(false);
            playerState.pitchBendDownActive = false;
        }
        boolean isPlaying = checkIfIsPlaying();
        // If the play state changed during the gesture, pause(!wasPlaying) restores it and frame
        // search is then turned off.
        if (isPlaying != wasPlaying()) {
            SoundPlayerPanel panel = playerState.panel;
            panel.player.pause(!wasPlaying());
            panel = playerState.panel;
            panel.player.frameSearchOff();
        }
    }

    public boolean isPitchMode() {
        return getPlayerState().pitchMode;
    }

    public boolean isVinylMode() {
        return getPlayerState().vinylMode;
    }

    public boolean wasPlaying() {
        return getPlayerState().wasPlaying;
    }

    public double getMouseDownPitch() {
        return getPlayerState().mouseDownPitch;
    }

    public void jogwheelMoved() {
        if (isVinylMode()) {
            jogwheelMovedVinylMode();
        } else {
            jogwheelMovedCDMode();
        }
    }

    protected abstract void jogwheelMovedCDMode();

    protected abstract void jogwheelMovedVinylMode();

    /**
     * Defaults make a new session assume vinyl mode and a neutral pitchStart of 100.
     */
    public class PlayerState {
        public SoundPlayerPanel panel;
        public boolean scratchMode;
        public boolean wasPlaying;
        public boolean vinylMode;
        public double mouseDownPitch;
        public boolean pitchMode;
        public double pitchStart;
        public double pitchStep;
        public boolean pitchLocked;
        public boolean pitchBendUpActive;
        public boolean pitchBendDownActive;
        public double lastPitch;
        public boolean scratchButtonPressed;

        protected PlayerState() {
            super();
            scratchMode = false;
            wasPlaying = false;
            vinylMode = true;
            pitchMode = false;
            pitchStart = 100.0;
            pitchBendUpActive = false;
            pitchBendDownActive = false;
        }

    }

}
