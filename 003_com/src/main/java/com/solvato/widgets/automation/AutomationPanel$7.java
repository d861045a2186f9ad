/*
 * Forwards an action to AutomationPanel.savePattern, which asks for a target file and writes the
 * recorded strokes there as XML.
 */
package com.solvato.widgets.automation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AutomationPanel$7 implements ActionListener {
	private AutomationPanel automation;

	public AutomationPanel$7(AutomationPanel _automation) {
		automation = _automation;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		automation.savePattern();
	}
}
