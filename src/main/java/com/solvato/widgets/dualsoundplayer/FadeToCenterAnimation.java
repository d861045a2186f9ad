/*
 * Moves the mixer's crossfader from wherever it sits to its centre value, driven by a
 * timing-framework Animator. startAnimation records the start position and the distance to the
 * centre, and it shortens the configured fade time in proportion to that distance. timingEvent
 * then interpolates the value on each frame. begin and end bracket the run by disabling and
 * re-enabling the fading panel's buttons, and end also clears the state flag of the fade
 * left/right animation.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;

import org.jdesktop.animation.timing.Animator;

public class FadeToCenterAnimation extends MyAnimation {
    private double startValue;
    private double centerValue;
    private double crossfadeDelta;
    private ChannelMixerMid channelMixerMid;
    private boolean isLeftOfCenter = false;
    public boolean active = true;

    public FadeToCenterAnimation(ChannelMixerMid channelMixerMid) {
        this.channelMixerMid = channelMixerMid;

    }

    /**
     * Runs from the MyAnimation constructor before channelMixerMid is assigned, so it may only use
     * preferences. The real duration is set later, in startAnimation.
     */
    @Override
    protected final void createTimeline() {
        this.timeline = new Animator((int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS(), this);
        this.timeline.setStartDelay(0);
        this.timeline.setEndBehavior(Animator.EndBehavior.HOLD);
        this.timeline.setStartFraction(0.0F);
        this.timeline.setStartDirection(Animator.Direction.FORWARD);
    }

    @Override
    public void timingEvent(float f) {
        // f runs from 0 to 1, so v moves linearly from startValue to exactly the centre value, and
        // the HOLD end behaviour keeps that last frame.
        double v = startValue + crossfadeDelta * f;
        channelMixerMid.crossfader.setValue(v, active);
    }

    @Override
    public final void startAnimation() {
        startValue = channelMixerMid.crossfader.getValueDouble();

        crossfadeDelta = channelMixerMid.crossfader.getCenterValueDouble() - startValue;
        centerValue = channelMixerMid.crossfader.getCenterValueDouble();
        isLeftOfCenter = channelMixerMid.crossfader.getValueDouble() < centerValue;

        long nrOfMillis = (int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS();

        // scale the fading duration by the distance to the center, relative to the crossfader range
        double distanceValue = channelMixerMid.crossfader.getRangeDouble();
        // Example: a fade time of 4000 ms, a range of 200 and a start of 20 with the centre at 100
        // give a delta of 80, so the duration is 80 / 200 * 4000 = 1600 ms. A crossfader already
        // at the centre gives 0 ms.
        nrOfMillis = (long) ((Math.abs(crossfadeDelta) / distanceValue) * nrOfMillis);

        timeline.setDuration((int) nrOfMillis);
        super.startAnimation();
    }

    @Override
    public void begin() {
        FadingPanel.getInstance().getNextButton().setEnabled(false);

        FadingPanel.getInstance().disableAutoDJ(false);
    }

    @Override
    public void end() {

        FadingPanel.getInstance().getNextButton().setEnabled(true);
        FadingPanel.getInstance().getAutoDJButton().setEnabled(true);


        // reset the state flag of the fade left/right animation
        MixerPanel.getInstance().channelMixerMid.fadeLeftRightAnimation.stateFlagEnabled = false;
    }

}
