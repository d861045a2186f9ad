/*
 * Panel that holds the dialog's contents; setupUI installs a BorderLayout, and showDialog later
 * sets a MigLayout on it.
 */
package com.solvato.itunes;

import com.solvato.main.view.swingcomponents.UMLoadingPanel;

import java.awt.BorderLayout;

/**
 * Loading panel that sets up a BorderLayout.
 *
 */
final class ITunesLoadingPanel extends UMLoadingPanel {

	ITunesLoadingPanel(ITunesAddDialog owner) {
		super();
		this.owner = owner;
	}

	private ITunesAddDialog owner;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setupUI() {
		setLayout(new BorderLayout());
	}

}
