/*
 * Drives a Swing Timer that moves a JXPanel's alpha in a straight line from its current value to a
 * target, then optionally hides the panel and runs follow-up tasks.
 */
package com.solvato.gui.animation;

import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;

/**
 * Fades a panel's alpha on the Swing thread.
 */
public final class AlphaAnimator {

	private static final int FRAME_MS = 20;

	private AlphaAnimator() {
	}

	/** Fades from the panel's alpha to the target alpha over the duration in milliseconds. */
	public static Timer fadeTo(JXPanel panel, int durationMs, float targetAlpha) {
		return animate(panel, durationMs, targetAlpha, false);
	}

	/**
	 * Fades the panel out; with hide it is made invisible at the end, and its alpha reset to 1.
	 * The post tasks then run in order, null ones skipped.
	 */
	public static Timer fadeOut(JXPanel panel, int durationMs, boolean hide, Runnable... postTasks) {
		return animate(panel, durationMs, 0f, hide, postTasks);
	}

	private static Timer animate(final JXPanel panel, final int durationMs, final float target, final boolean hide,
			final Runnable... postTasks) {
		// The starting alpha is read when the fade is set up, not at the first tick.
		final float start = panel.getAlpha();
		final long begin = System.currentTimeMillis();
		final Timer timer = new Timer(FRAME_MS, null);
		timer.addActionListener(e -> {
			// Progress comes from elapsed wall time, so late ticks catch up: halfway through a 500
			// ms fade from 1 to 0 the alpha is 0.5. A duration of 0 or less jumps to the target on
			// the first tick.
			float fraction = durationMs <= 0 ? 1f : Math.min(1f, (System.currentTimeMillis() - begin) / (float) durationMs);
			panel.setAlpha(start + (target - start) * fraction);
			if (fraction >= 1f) {
				// The timer is stopped first so the end steps run once; a caller that stops the
				// returned timer early skips them.
				timer.stop();
				if (hide) {
					panel.setVisible(false);
					panel.setAlpha(1f);
				}
				if (postTasks != null) {
					for (Runnable task : postTasks) {
						if (task != null) {
							task.run();
						}
					}
				}
			}
		});
		timer.start();
		return timer;
	}
}
