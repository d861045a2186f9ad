/*
 * Static helpers that animate a JXPanel's alpha with the Timing Framework. fadeOut runs its
 * animator backward from the panel's current alpha down to 0, then optionally hides the panel and
 * runs the given tasks in order. fadeIn and fadeInTo run forward from 0 and scale each fraction by
 * the target alpha. Each call starts its own animator that holds its final value, so overlapping
 * fades on one panel both write its alpha.
 */
package com.solvato.gui.util;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.swingx.JXPanel;

public class PanelFader {


	public static void fadeOut(final JXPanel panel_) {
		fadeOut(panel_,700);
	}
	
	public static void fadeOut(final JXPanel panel_, int time_) {
		fadeOut(panel_,time_,false);
	}
	public static void fadeOut(final JXPanel panel_, int time_,boolean hideWhenFinished_, final Runnable...postTasks_) {
		Animator animator = new Animator(time_);
		animator.setEndBehavior(Animator.EndBehavior.HOLD);
		animator.addTarget(
				new TimingTarget(){
					@Override
					public void timingEvent(float v_) {
						panel_.setAlpha(v_);
					}

					public void begin() {
						
					}
					public void end() {
						if (hideWhenFinished_) {
							panel_.setVisible(false);
						}
						// postTasks_ is null only when a caller passes null explicitly; with no
						// tasks given it is an empty array.
						if (postTasks_ != null) {
							for(Runnable task : postTasks_) {
								task.run();
							}
						}
					}
					public void repeat() {
					}
				});
		animator.setStartDirection(Animator.Direction.BACKWARD);
		animator.setStartFraction(panel_.getAlpha());
		animator.start();
	}

	public static void fadeIn(final JXPanel panel_) {
		fadeIn(panel_,700);
	}
	public static void fadeIn(final JXPanel panel_, int time_) {
		fadeInTo(panel_,time_,1f);
	}

	public static void fadeInTo(final JXPanel panel_, int time_, final float endAlpha_) {
		Animator animator = new Animator(time_);
		animator.setEndBehavior(Animator.EndBehavior.HOLD);
		animator.addTarget(
				new TimingTarget(){
					@Override
					public void timingEvent(float v_) {
						// For endAlpha_ 0.5, a fraction of 0.4 sets alpha to 0.2, and the fade
						// ends at 0.5.
						panel_.setAlpha(v_ * endAlpha_);
					}
					public void begin() {
					}
					public void end() {
					}
					public void repeat() {
					}
				});
		animator.setStartDirection(Animator.Direction.FORWARD);
		animator.setStartFraction(0.0f);
		animator.start();
	}
}
