/*
 * Progress bar UI that only forwards installDefaults and indeterminate painting to
 * BasicProgressBarUI, adding a public reversed flag set to true and a logger named after the
 * concrete class.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class UMProgressBarUIBase extends BasicProgressBarUI {
	public boolean reversed= true;

	private Logger logger;

	public UMProgressBarUIBase() {
		logger = Logger.getLogger(getClass().getName());
	}
	
	protected void installDefaults() {
		super.installDefaults();
	}

	private int getRange() {
		return progressBar.getMaximum() - progressBar.getMinimum();
	}

	public void paintIndeterminate(Graphics g, JComponent c) {
		super.paintIndeterminate(g, c);
	}
}
