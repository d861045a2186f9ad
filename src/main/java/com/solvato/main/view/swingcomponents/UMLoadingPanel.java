/*
 * Abstract subclass of UMLoadingPanel4 that adds getMySelf, which returns the panel itself typed
 * as JPanel.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.JPanel;

/**
 * A panel that shows a busy indicator while it loads (see UMLoadingPanel4).
 */
public abstract class UMLoadingPanel extends UMLoadingPanel4 {

	private static final long serialVersionUID = 1L;

	public UMLoadingPanel() {
		super();
	}

	/** The panel that its window holds. */
	public JPanel getMySelf() {
		return this;
	}
}
