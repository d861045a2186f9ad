/*
 * Starts playback on selection only, since deselection returns early; the receiver is fetched only
 * when none is cached, and each selection starts a new AutomationPanel$9 thread.
 */
package com.solvato.widgets.automation;

import com.solvato.midi.MidiControllerOldWay;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class AutomationPanel$5 implements ItemListener {
	private AutomationPanel automation;

	public AutomationPanel$5(AutomationPanel _automation) {
		automation = _automation;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED) return;
		if (automation.receiver == null) {
			automation.receiver = MidiControllerOldWay.getInstance().getMidiReceiverAC();
		}

		AutomationPanel$9 playbackThread = new AutomationPanel$9(automation);
		playbackThread.start();
	}

}
