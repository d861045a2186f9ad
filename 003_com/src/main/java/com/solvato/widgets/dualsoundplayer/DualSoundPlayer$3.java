/*
 * Runnable that keeps its thread busy until the given thread group has no live threads, polling
 * every 10 ms; an interrupt is logged through the owner's logger and polling continues.
 */
package com.solvato.widgets.dualsoundplayer;

import java.util.Objects;
import java.util.logging.Level;

public class DualSoundPlayer$3 implements Runnable {
	private ThreadGroup group;
	private DualSoundPlayer owner;

	public DualSoundPlayer$3(DualSoundPlayer owner, ThreadGroup threadGroup) {
		this.group = threadGroup;
		Objects.requireNonNull(owner);
        this.owner = owner;
	}

	public void run() {
		// wait until all threads of the group have finished
		while (this.group.activeCount() > 0) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				owner.logger.log(Level.WARNING, "", e);
			}
		}
	}
}
