package com.solvato.gui.components;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class UMButtonGroup extends ButtonGroup {
	/**
	 * Helper function to return selected button, that returns
	 * the selected button or null if there is no button 
	 * selected in this group
	 */
	public AbstractButton getSelectedButton() {
		// Returns the first selected button in the order the buttons were added. A ButtonGroup
		// normally keeps at most one selected.
		for (Enumeration<AbstractButton> en =  getElements(); en.hasMoreElements();) {
			AbstractButton button = en.nextElement();
			if (button.isSelected()){
				return button;
			}
		}
		return null;
	}
}
