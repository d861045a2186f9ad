/*
 * Toggle button whose name and action command are both the given page name, with its text centred
 * below the icon and no keyboard focus.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A page button of the setup dialog's navigation: its text under its icon, its name the page it
 * opens.
 */
public class UMSetupItem extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public UMSetupItem(String text, String name) {
		super(text);
		setName(name);
		setActionCommand(name);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setFocusable(false);
	}
}
