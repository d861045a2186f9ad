/*
 * Passes each speed slider change to setSpeedValue, which stores the value used to scale playback
 * gaps and updates the speed label.
 */
package com.solvato.widgets.automation;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AutomationPanel$8 implements ChangeListener {

	private AutomationPanel panel;

	public AutomationPanel$8(AutomationPanel _panel) {
		this.panel = _panel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		panel.setSpeedValue(panel.speedSlider.getValue());
	}

}
