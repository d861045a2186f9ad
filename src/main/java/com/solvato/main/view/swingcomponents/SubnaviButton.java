/*
 * Toggle button whose id also serves as its action command and component name, so both action
 * listeners and lookups by name can tell the buttons apart.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.widgets.ui.ITunesHeaderButtonUI;

import javax.swing.JToggleButton;

/**
 * A page button of a sub navigation (UMSubNavi): a toggle button with an id, one of a button
 * group, in the navigation header's style.
 */
public class SubnaviButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	private final String id;

	public SubnaviButton(String id, String text) {
		super(text);
		this.id = id;
		setActionCommand(id);
		setName(id);
	}

	public String getId() {
		return id;
	}

	@Override
	public void updateUI() {
		// Installed on every updateUI, so switching the look and feel later does not bring back
		// the default toggle-button painting.
		setUI(new ITunesHeaderButtonUI());
	}
}
