package com.solvato.widgets.dualsoundplayer;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * Base for animations driven by a timeline. createTimeline runs inside this constructor, before
 * any subclass constructor body, so it must not rely on subclass fields.
 */
public abstract class MyAnimation extends TimingTargetAdapter {

    protected Animator timeline;
    private ArrayList<TimingTarget> targets = new ArrayList(10);

    protected MyAnimation() {
        super();
        this.createTimeline();
    }

    /**
     * Creates the timeline of the animation. Called from the constructor.
     */
    protected abstract void createTimeline();

    /**
     * Starts the animation.
     */
    public void startAnimation() {
        this.timeline.start();
    }

    /**
     * Stops the animation.
     */
    public final void stopAnimation() {
        this.timeline.stop();
    }

    /**
     * Returns true if the animation is currently running (and false
     * otherwise).
     */
    public final boolean isRunning() {
        if (this.timeline == null) {
            return false;
        }
        return this.timeline.isRunning();
    }

    /**
     * Replaces the targets of this animation with the given ones.
     */
    public final void addTargets(TimingTarget... targets) {
        // Replaces the targets rather than appending. Calling this twice leaves only the second
        // set.
        this.clearTargets();
        TimingTarget[] targetArray = targets;
        int length = targets.length;
        for (int i = 0; i < length; ++i) {
            TimingTarget target = targetArray[i];
            this.targets.add(target);
            this.timeline.addTarget(target);
        }

    }

    /**
     * Removes the target from the set of targets to animate.
     */
    public final void removeTarget(TimingTarget target) {
        this.targets.remove(target);
        this.timeline.removeTarget(target);
    }

    private synchronized void clearTargets() {
        for (Iterator it = this.targets.iterator(); it.hasNext();) {
            TimingTarget target = (TimingTarget) it.next();
            // The iterator removes the entry first, which keeps the loop valid. removeTarget then
            // also detaches the target from the timeline.
            it.remove();
            this.removeTarget(target);
        }

    }

}
