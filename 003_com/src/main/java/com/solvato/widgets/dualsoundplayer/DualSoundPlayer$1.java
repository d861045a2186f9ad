/*
 * Thread that, when started, calls play with the stored flag on the owner's first sound player
 * panel, running inside the given thread group.
 */
package com.solvato.widgets.dualsoundplayer;

import java.util.Objects;

public class DualSoundPlayer$1 extends Thread {
	private boolean playFlag;

	private DualSoundPlayer owner;

	public DualSoundPlayer$1(DualSoundPlayer owner, ThreadGroup threadGroup,
			String name, boolean playFlag) {
		super(threadGroup, name);
		this.playFlag = playFlag;
		Objects.requireNonNull(owner);
        this.owner = owner;
	}

	public void run() {
		owner.soundPlayerPanel1.play(playFlag);
	}
}
