/*
 * Fades one mixer channel's volume fader between two values using a Timing Framework Animator.
 * fade picks the run direction, startAnimation computes the span and the starting fraction, and
 * each timingEvent maps the current fraction linearly onto the fader of mixer player 1 to 4 chosen
 * by playerId. Callers set startVolume and targetVolume, then call fade, then startAnimation,
 * because startAnimation reads both volumes and the direction that fade stored.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;

import org.jdesktop.animation.timing.Animator;

public class VolumeFadingAnimation extends MyAnimation {

    public double targetVolume;
    public double startVolume;
    public boolean bottomToTop = true;
    private Animator.Direction direction;
    private double fadeRange;
    private int playerId;

    public VolumeFadingAnimation(int playerID) {
        playerId = playerID;
    }

    public final void fade(boolean bottomToTop) {
        this.bottomToTop = bottomToTop;
        if (bottomToTop) {
            timeline.setStartDirection(Animator.Direction.FORWARD);
            direction = Animator.Direction.FORWARD;
        } else {
            timeline.setStartDirection(Animator.Direction.BACKWARD);
            direction = Animator.Direction.BACKWARD;
        }
    }

    @Override
    protected final void createTimeline() {
        // Runs for 75 milliseconds with this object as the timing target; HOLD leaves the fader at
        // the last value reached.
        timeline = new Animator(75, this);
        timeline.setStartDelay(0);
        timeline.setEndBehavior(Animator.EndBehavior.HOLD);
    }

    /**
     * Sets the volume of the player's fader, interpolated between start and target volume.
     */
    @Override
    public void timingEvent(float v) {
        // Linear interpolation: with startVolume 0.2 and targetVolume 0.8 the range is 0.6, so
        // fraction 0.5 gives 0.5. A playerId outside 1 to 4 moves no fader.
        double currentVolume = startVolume + v * fadeRange;

        if (1 == playerId) {
            MixerPanel mixerPanel = MixerPanel.getInstance();
            FaderVolume volume = mixerPanel.mixerPlayer1.getFaderVolume();
            volume.setValue(currentVolume);
        } else if (2 == playerId) {
            MixerPanel mixerPanel = MixerPanel.getInstance();
            FaderVolume volume = mixerPanel.mixerPlayer2.getFaderVolume();
            volume.setValue(currentVolume);
        } else if (3 == playerId) {
            MixerPanel mixerPanel = MixerPanel.getInstance();
            FaderVolume volume = mixerPanel.mixerPlayer3.getFaderVolume();
            volume.setValue(currentVolume);
        } else if (4 == playerId) {
            MixerPanel mixerPanel = MixerPanel.getInstance();
            FaderVolume volume = mixerPanel.mixerPlayer4.getFaderVolume();
            volume.setValue(currentVolume);
        }
    }

    @Override
    public final void startAnimation() {

        fadeRange = targetVolume - startVolume;

        float position = 0;
        // Forward starts at fraction 0, which is startVolume. Any other direction starts at 1,
        // which is targetVolume; this includes null when fade was never called.
        if (direction == Animator.Direction.FORWARD) {
            position = 0;
        } else {
            position = 1;
        }

        timeline.setStartFraction(position);
        super.startAnimation();
    }
}
