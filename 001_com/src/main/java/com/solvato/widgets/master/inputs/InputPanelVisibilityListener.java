/*
 * Keeps an input panel's config button in step with the preferences dialog. An OPENED property
 * change selects the button, CLOSED deselects it, and any other property name is ignored.
 */
package com.solvato.widgets.master.inputs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class InputPanelVisibilityListener implements PropertyChangeListener {

	final InputPanel inputPanel;

	InputPanelVisibilityListener(InputPanel inputPanel) {
		super();
		this.inputPanel = inputPanel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the property name is compared; old and new values are not read.
		if (evt.getPropertyName().equals(InputsPreferencesDialog.OPENED)) {
			inputPanel.configButton.setSelected(true, true);
		} else if (evt.getPropertyName().equals(InputsPreferencesDialog.CLOSED)) {
			inputPanel.configButton.setSelected(false, true);
		}

	}
}
