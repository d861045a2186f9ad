package com.solvato.widgets.dualsoundplayer;

import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;

import org.jdesktop.a.a.a_2;

/**
 * Drives one player's volume fader from startVolume toward targetVolume. playerId picks which of
 * the four mixer players is moved.
 */
public class VolumeFadingAnimation extends MyAnimation {

    public double targetVolume;
    public double startVolume;
    public boolean bottomToTop = true;
    private a_2.a_3 direction;
    private double fadeRange;
    private int playerId;

    public VolumeFadingAnimation(int playerID) {
        playerId = playerID;
    }

    public final void fade(boolean bottomToTop) {
        this.bottomToTop = bottomToTop;
        if (bottomToTop) {
            timeline.a(a_2.a_3.FORWARD);
            direction = a_2.a_3.FORWARD;
        } else {
            timeline.a(a_2.a_3.BACKWARD);
            direction = a_2.a_3.BACKWARD;
        }
    }

    @Override
    protected final void createTimeline() {
        timeline = new a_2(75, this);
        timeline.c(0);
        timeline.e(a_2.b.a);
    }

    /**
     * Sets the volume of the player's fader, interpolated between start and target volume.
     */
    @Override
    public void timingEvent(float v) {
        // Linear interpolation. With startVolume 0.2 and targetVolume 0.8, fadeRange is 0.6, so v
        // = 0.5 gives 0.5.
        double currentVolume = startVolume + v * fadeRange;

        // Player ids other than 1 to 4 leave every fader untouched.
        if (1 == playerId) {
            MixerPanel mixerPanel = MixerPanel.getInstance();
            FaderVolume volume = mixerPanel.mixerPlayer1.getVolumeFader();
            volume.setValue(currentVolume);
        } else if (2 == playerId) {
            MixerPanel mixerPanel = MixerPanel.getInstance();
            FaderVolume volume = mixerPanel.mixerPlayer2.getVolumeFader();
            volume.setValue(currentVolume);
        } else if (3 == playerId) {
            MixerPanel mixerPanel = MixerPanel.getInstance();
            FaderVolume volume = mixerPanel.mixerPlayer3.getVolumeFader();
            volume.setValue(currentVolume);
        } else if (4 == playerId) {
            MixerPanel mixerPanel = MixerPanel.getInstance();
            FaderVolume volume = mixerPanel.mixerPlayer4.getVolumeFader();
            volume.setValue(currentVolume);
        }
    }

    @Override
    public final void startAnimation() {

        // Recomputed on every start so that values set before this call take effect. timingEvent
        // reads only this cached range.
        fadeRange = targetVolume - startVolume;

        // direction stays null until fade is called. Null falls to position 1, the same as
        // BACKWARD.
        float position = 0;
        if (direction == a_2.a_3.FORWARD) {
            position = 0;
        } else {
            position = 1;
        }

        timeline.a(position);
        super.startAnimation();
    }
}
