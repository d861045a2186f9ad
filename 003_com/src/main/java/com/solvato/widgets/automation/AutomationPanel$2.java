/*
 * Starts or stops the repeating Next-press test as the item is selected or deselected, taking the
 * spinner value as the tick period in milliseconds; it repeats the steps of
 * AutomationPanel.startFileArchiveTest on the panel's shared timer and profiler.
 */
package com.solvato.widgets.automation;

import com.solvato.main.view.swingcomponents.UMJSpinner;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Timer;

public class AutomationPanel$2 implements ItemListener {
	private AutomationPanel panel;
	private UMJSpinner spinner;

	public AutomationPanel$2(AutomationPanel _automation, UMJSpinner spinner) {
		this.panel = _automation;
		this.spinner = spinner;

	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			AutomationPanel panel = this.panel;
			int sleepTime = spinner.getIntValue();


			if (panel.nextPressTimer == null) {
				panel.nextPressTimer = new Timer(sleepTime, new AutomationPanel$3(panel));
				panel.nextPressTimer.setRepeats(true);
			}

			// The timer is built only once, so the delay is set on every selection to pick up a
			// changed spinner value.
			panel.nextPressTimer.setDelay(sleepTime);

			panel.labelMemoryStart.setText(String.format("Start: %s", panel.memProfiler.getCurrentUsedMemFormatted()));
			panel.memProfiler.start();
			panel.nextPressTimer.restart();
		} else {
			if (this.panel.nextPressTimer != null) this.panel.nextPressTimer.stop();
		}

	}
}
