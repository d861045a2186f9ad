/*
 * Pulses the LCD background: each timing event sets the background panel's alpha to the animation
 * fraction and repaints the screen.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.solvato.widgets.dualsoundplayer.MyAnimation;

import org.jdesktop.animation.timing.Animator;

public class SongFinishWarningAnimation extends MyAnimation {

    private LCDScreen screen;

    public SongFinishWarningAnimation(LCDScreen lcdScreen) {
        this.screen = lcdScreen;
    }

    @Override
    protected void createAnimator() {
        // One-second cycles that reverse direction each time and run until stopped, since the
        // repeat count is -1.
        this.animator = new Animator(1000, this);
        animator.c(500);
        animator.setEndBehavior(Animator.EndBehavior.HOLD);
        animator.setRepeatBehavior(Animator.RepeatBehavior.REVERSE);
        animator.setRepeatCount(-1.0);
        animator.a(this);
    }

    @Override
    public void timingEvent(float fraction) {
        float alpha = fraction;
        screen.getBackgroundPanel().setAlpha(alpha);
        screen.repaint();

    }
}
