package com.solvato.widgets.dualsoundplayer;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdesktop.a.a.a_2;
import org.jdesktop.a.a.c;
import org.jdesktop.a.a.d;

/**
 * Base for animations driven by a timeline. createTimeline runs inside this constructor, before
 * any subclass constructor body, so it must not rely on subclass fields.
 */
public abstract class MyAnimation extends d {

    protected a_2 timeline;
    private ArrayList<c> targets = new ArrayList(10);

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
        this.timeline.b();
    }

    /**
     * Stops the animation.
     */
    public final void stopAnimation() {
        this.timeline.c();
    }

    /**
     * Returns true if the animation is currently running (and false
     * otherwise).
     */
    public final boolean isRunning() {
        if (this.timeline == null) {
            return false;
        }
        return this.timeline.b_3;
    }

    /**
     * Replaces the targets of this animation with the given ones.
     */
    public final void addTargets(c... targets) {
        // Replaces the targets rather than appending. Calling this twice leaves only the second
        // set.
        this.clearTargets();
        c[] targetArray = targets;
        int length = targets.length;
        for (int i = 0; i < length; ++i) {
            c target = targetArray[i];
            this.targets.add(target);
            this.timeline.a(target);
        }

    }

    /**
     * Removes the target from the set of targets to animate.
     */
    public final void removeTarget(c target) {
        this.targets.remove(target);
        synchronized (this.timeline.a) {
            this.timeline.a.remove(target);
        }
    }

    private synchronized void clearTargets() {
        for (Iterator it = this.targets.iterator(); it.hasNext();) {
            c target = (c) it.next();
            // The iterator removes the entry first, which keeps the loop valid. removeTarget then
            // also detaches the target from the timeline.
            it.remove();
            this.removeTarget(target);
        }

    }

}
