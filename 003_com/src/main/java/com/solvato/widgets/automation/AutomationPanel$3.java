/*
 * Runs on each tick of the panel's Next-press timer: it refreshes the current-memory and
 * difference labels from the panel's profiler, then presses track-forward on the first deck of the
 * DualSoundPlayer instance.
 */
package com.solvato.widgets.automation;

import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class AutomationPanel$3 implements ActionListener {
	private AutomationPanel panel;

	 AutomationPanel$3(AutomationPanel _automation) {
		this.panel = _automation;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AutomationPanel automation = this.panel;

		automation.labelCurrentMemory.setText(String.format("current: %s", this.panel.memProfiler.getCurrentUsedMemFormatted()));
		automation.labelMemoryDiff.setText(String.format("diff: %s", this.panel.memProfiler.getUsedMemDiffSnapshotFormatted()));
		DualSoundPlayer dualSoundPlayer = DualSoundPlayer.getInstance();
		SoundPlayerPanel soundPlayerPanel1 = dualSoundPlayer.soundPlayerPanel1;
		// doClick fires the button's listeners as a real press would, so whatever deck 1 does on
		// Next runs inside this tick.
		soundPlayerPanel1.b_trackForward.doClick();
	}

}
