/*
 * Basic progress bar look whose install and indeterminate painting both defer entirely to
 * BasicProgressBarUI, so it paints as the Basic look does.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class UMProgressBarUIBase extends BasicProgressBarUI {

	private boolean enabled = true;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	@Override
	protected void installDefaults() {
		super.installDefaults();
	}

	@Override
	public void paintIndeterminate(Graphics g, JComponent c) {
		super.paintIndeterminate(g, c);
	}
}
